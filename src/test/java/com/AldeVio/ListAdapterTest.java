/*
 * Checks that ListAdapter rebinds reused rows from their new item. Holders for view types 2, 3 and
 * 6 are created once and bound to items without images. They are then bound again to items with
 * images after the saved radio layout changes. Each row's image or audio icon must follow its
 * current item, and the reused audio row must take the new channel's title.
 */
package com.AldeVio;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The row rules of ListAdapter, which shows the items of the app's lists. */
@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {

    /**
     * Binds holder i to position i, so the order of the holders passed in must match the order of
     * the items.
     */
    private static void bind(ListAdapter adapter, RecyclerView.ViewHolder... rows) {
        for (int i = 0; i < rows.length; i++) {
            adapter.onBindViewHolder(rows[i], i);
        }
    }

    @Test
    public void aReusedRowShowsWhatItsNewItemHasAndIsBoundAsTheRowItIs() throws Exception {
        // Flow.setUp registers Picasso's provider, which binding a row with an image link needs.
        Flow.setUp();
        Context app = RuntimeEnvironment.getApplication();
        // The saved radio layout is set to 0 before the adapter is built.
        new PrefManager(app).radioLayoutDetails(0);
        List<Info> items = new ArrayList<>();
        ListAdapter adapter = new ListAdapter(items, app, true);
        FrameLayout parent = new FrameLayout(app);
        // The view types 2, 3 and 6 match the first Info argument of the items added below.
        RecyclerView.ViewHolder text = adapter.onCreateViewHolder(parent, 2), audio = adapter.onCreateViewHolder(parent, 3),
                video = adapter.onCreateViewHolder(parent, 6);
        items.add(new Info(2, null, "Text", null, null, null, null, null, false));
        items.add(new Info(3, "Podcast", "Audio", null, "http://x.example/a.png", null, null, null, false));
        items.add(new Info(6, null, "Video", null, null, null, null, null, false));
        bind(adapter, text, audio, video);
        // Items with no image link hide the image and the audio icon.
        assertEquals(View.GONE, text.itemView.findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, audio.itemView.findViewById(R.id.audioIcon).getVisibility());
        assertEquals(View.GONE, video.itemView.findViewById(R.id.image).getVisibility());

        // The same rows for items with an image, after the saved radio layout became the grid.
        items.set(0, new Info(2, null, "Text", null, "http://x.example/t.png", null, null, null, false));
        items.set(1, new Info(3, "Radio", "Delhi FM Gold", "101", "http://x.example/r.png", null, null, null, false));
        items.set(2, new Info(6, null, "Video", null, "http://x.example/v.png", null, null, null, false));
        new PrefManager(app).radioLayoutDetails(1);
        // A new type-3 holder is created after the layout change, but the old audio holder is the
        // one bound again, so the checks run on the reused row.
        adapter.onCreateViewHolder(parent, 3);
        bind(adapter, text, audio, video);
        assertEquals(View.VISIBLE, text.itemView.findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, audio.itemView.findViewById(R.id.audioIcon).getVisibility());
        assertEquals("Delhi FM Gold", ((TextView) audio.itemView.findViewById(R.id.audioTitle)).getText().toString());
        assertEquals(View.VISIBLE, video.itemView.findViewById(R.id.image).getVisibility());
    }
}
