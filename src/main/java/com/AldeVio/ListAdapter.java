/*
 * Turns a list of Info records into RecyclerView rows, where each record's id field serves as its
 * view type. That id picks both the layout inflated in onCreateViewHolder and the binding branch
 * in onBindViewHolder. Holders are static nested classes that look up their child views once, when
 * they are created. Binding then fills text, passing it through Html.fromHtml where markup may
 * appear, and loads images with Picasso, mostly fitted and corner-rounded, with a bundled mipmap
 * as fallback artwork for several types. Type 3 is the one id with two possible layouts, chosen by
 * the isRadioView flag together with a saved preference.
 */
package com.AldeVio;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The adapter keeps the caller's list reference and reads it on every count, type and bind call,
 * so edits to that list appear only after the caller notifies the adapter.
 */
public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Info> infoList;
    private Context context;
    private Boolean isRadioView = false;
    /**
     * Holds the last value read from preferences in onCreateViewHolder; 1 and 2 select the grid
     * tile when isRadioView is set, and any other value selects the audio row. The starting 1
     * matches the default used when no preference is saved.
     */
    private int radioLayout = 1;

    /**
     * Leaves isRadioView false, so type 3 items use the audio row whatever the saved layout
     * preference says.
     */
    public ListAdapter(List<Info> infoList, Context c) {
        this.infoList = infoList;
        context = c;
    }

    /**
     * When isRadioView is true, type 3 rows may use the grid tile instead of the audio row,
     * depending on the saved radioLayout value.
     */
    public ListAdapter(List<Info> infoList, Context c, Boolean isRadioView) {
        this.infoList = infoList;
        context = c;
        this.isRadioView = isRadioView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            // Each branch inflates with attachToRoot false, since RecyclerView attaches the row to
            // the parent itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_heading, parent, false);

             holder = new MyCategoryViewHolder(v);

        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list, parent, false);

            holder = new MyTextViewHolder(v);

        } else if (viewType == 3) {
            // The layout choice is re-read from preferences each time a type 3 holder is created.
            // onBindViewHolder binds each holder by the class chosen here.
            radioLayout = context.getSharedPreferences("RadioLayout", Context.MODE_PRIVATE).getInt("radioLayout", 1);

            // Example: isRadioView true with a saved value of 2 gives the grid tile; a saved value
            // of 3, or isRadioView false, gives the audio row.
            if (isRadioView && (radioLayout == 1 || radioLayout == 2)) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.gridview_tile, parent, false);

                holder = new MyGridViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.audio_list, parent, false);

                holder = new MyAudioViewHolder(v);
            }

        } else if (viewType == 4) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.world_program_tile, parent, false);
            holder = new MyWorldProgramTileViewHolder(v);

        } else if (viewType == 5) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notification_list, parent, false);

            holder = new MyNotificationViewHolder(v);

        } else if (viewType == 6) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_list, parent, false);

            holder = new MyVideoViewHolder(v);

        } else if (viewType == 8) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.weekly_digest_tile, parent, false);

            holder = new MyWeeklyDigestTileViewHolder(v);

        } else if (viewType == 11) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.playlist_tile, parent, false);

            holder = new MyPlaylistViewHolder(v);
        } else if (viewType == 12) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.top_video_carousel, parent, false);
            holder = new MyTopVideoCarouselViewHolder(v);
        } else if (viewType == 13) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.podcast_list, parent, false);
            holder = new MyPodcastListViewHolder(v);
        } else if (viewType == 14) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.info_list, parent, false);
            holder = new MyInfoViewHolder(v);
        } else if (viewType == 15) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fav_tile, parent, false);

            holder = new MyFavTileViewHolder(v);

        } else if (viewType == 16) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.store_list, parent, false);

            holder = new MyStoreViewHolder(v);

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The type comes from the same Info id that chose the holder in onCreateViewHolder, so
        // each cast below matches the holder built for that id; type 3 goes by the holder's class.
        final int type = getItemViewType(position);
        // Uses the same position index as getItemViewType, so the type and the data come from one
        // Info entry.
        final Info info = infoList.get(position);

        if (type == 1) {
            MyCategoryViewHolder holder1 = (MyCategoryViewHolder) holder;
            holder1.category.setText(info.getCategory());
        } else if (type == 2) {
            MyTextViewHolder holder1 = (MyTextViewHolder) holder;

            // The name may contain HTML markup, which is rendered rather than shown as raw tags.
            holder1.title.setText(Html.fromHtml(info.getName()));

            // Gravity changes only when right alignment is requested for this item.
            if (info.getRightAlign()) {
                holder1.title.setGravity(Gravity.RIGHT);
            }

            // A null image path hides the view; a non-null path is loaded, fitted to the view's
            // size with rounded corners. An exception while starting that load also hides the
            // image.
            if (info.getImage() == null)
                holder1.image.setVisibility(View.GONE);
            else {
                holder1.image.setVisibility(View.VISIBLE);
                try {
                    Picasso.get().load(info.getImage()).fit().transform(new RoundedCornersTransform(20, 0))
                            .into(holder1.image);
                } catch (Exception e) {
                    holder1.image.setVisibility(View.GONE);
                }
            }

            // The time line starts out hidden and is shown again only when a date or a category
            // gives it text.
            holder1.time.setVisibility(View.GONE);

            if (info.getPubDate() != null) {
                try {
                    holder1.time.setVisibility(View.VISIBLE);
                    // Dates must match this pattern and are parsed with the device's default
                    // locale and time zone; a string in any other form makes parse throw, so the
                    // catch below runs.
                    SimpleDateFormat f = new SimpleDateFormat("EEE, dd-MM-yyyy | hh:mm aa");
                    Date d = f.parse(info.getPubDate());
                    Date currentTime = Calendar.getInstance().getTime();
                    // Integer division truncates each difference toward zero. Example: a post from
                    // 150 minutes ago gives diffMinute 150, diffHour 2 and diffDay 0.
                    long diffMinute = ((currentTime.getTime() - d.getTime()) / 1000) / 60;
                    long diffHour = diffMinute / 60;
                    long diffDay = diffHour / 24;

                    String t = "";
                    // Days win over hours, and hours over minutes, because the later checks
                    // require diffDay (and then diffHour) to be zero, so only one unit is printed.
                    // Example: 26 hours ago yields just "1 day ago ".
                    if (diffDay == 1)
                        t += String.valueOf(diffDay) + " day ago ";
                    else if (diffDay > 1) {
                        t += String.valueOf(diffDay) + " days ago ";
                    }

                    // With diffDay at 0, diffHour is below 24, so % 24 leaves it unchanged; 150
                    // minutes therefore shows as "2 hrs ago ".
                    if (diffDay == 0 && diffHour == 1)
                        t += String.valueOf(diffHour % 24)  + " hr ago ";
                    else if (diffDay == 0 && diffHour > 1) {
                        t += String.valueOf(diffHour % 24) + " hrs ago ";
                    }

                    // Reached only when there are no whole hours, so diffMinute is under 60; for
                    // example, 45 minutes gives "45 mins ago ".
                    if (diffDay == 0 && diffHour == 0 && diffMinute == 1)
                        t += String.valueOf(diffMinute % 60) + " min ago ";
                    else if (diffDay == 0 && diffHour == 0 && diffMinute > 1) {
                        t += String.valueOf(diffMinute % 60) + " mins ago ";
                    }

                    // Less than one minute, or a date in the future (whose negative differences
                    // match no branch), gives "just now".
                    if (t.equals(""))
                        t = "just now";

                    // A category, when present, is put in front, e.g. "Sports 2 hrs ago ".
                    if (info.getCategory() != null)
                        t = info.getCategory() + " " + t;

                    holder1.time.setText(Html.fromHtml(t));
                } catch (Exception e) {
                    // A date that cannot be parsed falls back to the category alone, the same as
                    // in the no-date branch below.
                    holder1.time.setVisibility(View.VISIBLE);
                    if (info.getCategory() != null)
                        holder1.time.setText(Html.fromHtml(info.getCategory()));
                    else
                        holder1.time.setVisibility(View.GONE);
                }
            } else {
                // Without a date the line stays visible and shows only the category. When both are
                // null, it is hidden.
                holder1.time.setVisibility(View.VISIBLE);

                if (info.getCategory() != null) {
                    holder1.time.setText(Html.fromHtml(info.getCategory()));
                } else {
                    holder1.time.setVisibility(View.GONE);
                }
            }
        } else if (type == 3) {
            //Radio
            if (holder instanceof MyGridViewHolder) {
                // A null or empty image path loads the bundled mipmap as placeholder artwork.
                if (info.getImage() == null || info.getImage().equals(""))
                    Picasso.get().load(R.mipmap.air2).fit().transform(new RoundedCornersTransform(20, 0))
                            .into(((MyGridViewHolder) holder).gridviewThumbnail);
                else
                    Picasso.get().load(info.getImage()).fit().transform(new RoundedCornersTransform(20, 0))
                            .into(((MyGridViewHolder) holder).gridviewThumbnail);
            } else {
                // Any type 3 holder that is not a grid tile was created as an audio row.
                MyAudioViewHolder holder1 = (MyAudioViewHolder) holder;

                holder1.audioTitle.setText(info.getName());
                // Marquee scrolling runs only while the TextView is selected and single-line, so
                // these three calls work together.
                holder1.audioTitle.setSelected(true);
                holder1.audioTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder1.audioTitle.setSingleLine(true);

                // The icon appears only for items that have an image path and whose category is
                // exactly "Radio"; all other items hide it.
                if (info.getImage() != null && (info.getCategory() != null && info.getCategory().equals("Radio"))) {
                    holder1.audioIcon.setVisibility(View.VISIBLE);
                    Picasso.get().load(info.getImage()).fit().transform(new RoundedCornersTransform(20, 0))
                            .into(holder1.audioIcon);
                } else
                    holder1.audioIcon.setVisibility(View.GONE);
            }

        } else if (type == 4) {
            //World Program
            try {
                // Exceptions thrown while setting up the load are logged under the ImageError tag,
                // so they do not stop the bind.
                Picasso.get().load(info.getImage()).fit().transform(new RoundedCornersTransform(20, 0))
                        .into(((MyWorldProgramTileViewHolder) holder).worldProgramTile);
            } catch (Exception e) {
                Log.e("ImageError", "", e);
            }
        } else if (type == 5) {
            MyNotificationViewHolder holder1 = (MyNotificationViewHolder) holder;
            // The title and message are rendered as HTML, and LinkMovementMethod makes links in
            // the message respond to taps.
            holder1.title.setText(Html.fromHtml(info.getName()));
            holder1.message.setText(Html.fromHtml(info.getDescription()));
            holder1.message.setMovementMethod(LinkMovementMethod.getInstance());
            // The date is shown as the raw string, without the relative-time parsing done for type
            // 2.
            holder1.date.setText(info.getPubDate());
            holder1.date.setGravity(Gravity.END);
        } else if (type == 6) {
            MyVideoViewHolder holder1 = (MyVideoViewHolder) holder;
            holder1.title.setText(info.getName());

            if (info.getRightAlign()) {
                holder1.title.setGravity(Gravity.RIGHT);
            }

            if (info.getImage() == null)
                holder1.image.setVisibility(View.GONE);
            else {
                holder1.image.setVisibility(View.VISIBLE);
                // Scaled to a fixed 100 by 80 pixels, with no corner rounding, unlike most other
                // image types here.
                Picasso.get().load(info.getImage()).resize(100, 80).into(holder1.image);
            }
        } else if (type == 7) {
            // Binds like type 11, but resizes to 320 by 240 and loads nothing when the path is
            // null or empty.
            MyPlaylistViewHolder holder1 = (MyPlaylistViewHolder) holder;
            holder1.playlistTitle.setText(Html.fromHtml(info.getName()));

            if (info.getRightAlign()) {
                holder1.playlistTitle.setGravity(Gravity.RIGHT);
            }

            if (info.getImage() != null && !info.getImage().equals(""))
                Picasso.get().load(info.getImage()).resize(320, 240).into(holder1.playlistTile);
        }  else if (type == 8) {
            // A width of 0 tells Picasso to keep the aspect ratio while scaling to a height of 520
            // pixels.
            Picasso.get().load(info.getImage()).resize(0, 520).into(((MyWeeklyDigestTileViewHolder) holder).weeklyDigestTile);
        }  else if (type == 11) {
            MyPlaylistViewHolder holder1 = (MyPlaylistViewHolder) holder;
            holder1.playlistTitle.setText(Html.fromHtml(info.getName()));
            if (info.getRightAlign()) {
                holder1.playlistTitle.setGravity(Gravity.RIGHT);
            }

            // A null or empty path falls back to the mipmap, as the radio grid, favourite and
            // store tiles also do.
            if (info.getImage() == null || info.getImage().equals(""))
                Picasso.get().load(R.mipmap.air2).fit().transform(new RoundedCornersTransform(20, 0))
                        .into(holder1.playlistTile);
            else
                Picasso.get().load(info.getImage()).fit().transform(new RoundedCornersTransform(20, 0))
                        .into(holder1.playlistTile);

        }  else if (type == 12) {
            // The load is skipped when the path is null or empty.
            if (info.getImage() != null && !info.getImage().equals(""))
                Picasso.get().load(info.getImage()).fit().transform(new RoundedCornersTransform(20, 0))
                        .into(((MyTopVideoCarouselViewHolder) holder).topVideoCarouselTile);

        } else if (type == 13) {
            MyPodcastListViewHolder holder1 = (MyPodcastListViewHolder) holder;
            holder1.podcastTitle.setText(info.getName());
            // The description field holds a color string in a form Color.parseColor accepts, such
            // as "#RRGGBB", and it becomes the tile background.
            holder1.podcast_tile_bg.setBackgroundColor(Color.parseColor(info.getDescription()));
        } else if (type == 14) {
            ((MyInfoViewHolder) holder).title.setText(info.getName());
        } else if (type == 15) {
            //Fav
            if (info.getImage() == null || info.getImage().equals(""))
                Picasso.get().load(R.mipmap.air2).fit().transform(new RoundedCornersTransform(20, 0))
                        .into(((MyFavTileViewHolder) holder).favThumbnail);
            else
                Picasso.get().load(info.getImage()).fit().transform(new RoundedCornersTransform(20, 0))
                        .into(((MyFavTileViewHolder) holder).favThumbnail);
        } else if (type == 16) {
            //Store
            MyStoreViewHolder holder1 = (MyStoreViewHolder) holder;
            // The store title is rendered as HTML, like the type 2 and type 5 titles.
            holder1.title.setText(Html.fromHtml(info.getName()));

            if (info.getImage() == null || info.getImage().equals(""))
                Picasso.get().load(R.mipmap.air2).fit().transform(new RoundedCornersTransform(20, 0))
                        .into(holder1.storeItemThumbnail);
            else
                Picasso.get().load(info.getImage()).fit().transform(new RoundedCornersTransform(20, 0))
                        .into(holder1.storeItemThumbnail);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The Info id is the view type itself, so each id in the list must be one of the values
        // onCreateViewHolder handles.
        return infoList.get(position).id;
    }

    @Override
    public int getItemCount() {
        // Size of the shared list, read fresh on each call.
        return infoList.size();
    }

    /**
     * Type 2 row holding a title, a thumbnail and a time line; the views are found once here, so
     * binding avoids repeated findViewById calls.
     */
    public static class MyTextViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public TextView time;

        public MyTextViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
            time = itemView.findViewById(R.id.time);
        }
    }

    /**
     * Type 1 heading row holding only the category text.
     */
    public static class MyCategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView category;

        public MyCategoryViewHolder(View itemView) {
            super(itemView);
            category = itemView.findViewById(R.id.category);

        }
    }

    /**
     * Type 3 audio row with a marquee title and an optional icon.
     */
    public static class MyAudioViewHolder extends RecyclerView.ViewHolder {
        public TextView audioTitle;
        public ImageView audioIcon;

        public MyAudioViewHolder(View itemView) {
            super(itemView);
            audioTitle = itemView.findViewById(R.id.audioTitle);
            audioIcon = itemView.findViewById(R.id.audioIcon);
        }
    }

    /**
     * Type 4 tile made of a single image.
     */
    public static class MyWorldProgramTileViewHolder extends RecyclerView.ViewHolder {
        public ImageView worldProgramTile;

        public MyWorldProgramTileViewHolder(View itemView) {
            super(itemView);
            worldProgramTile = itemView.findViewById(R.id.worldProgramTile);
        }
    }

    /**
     * Type 5 row showing title, HTML message and date.
     */
    public static class MyNotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView message;
        public TextView date;

        public MyNotificationViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            message = itemView.findViewById(R.id.message);
            date = itemView.findViewById(R.id.date);
        }
    }

    /**
     * Type 6 row with a title and a fixed-size thumbnail.
     */
    public static class MyVideoViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;

        public MyVideoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
        }
    }

    /**
     * Shared by types 7 and 11, which both cast to this holder.
     */
    public static class MyPlaylistViewHolder extends RecyclerView.ViewHolder {
        public ImageView playlistTile;
        public TextView playlistTitle;

        public MyPlaylistViewHolder(View itemView) {
            super(itemView);
            playlistTile = itemView.findViewById(R.id.playlistTile);
            playlistTitle = itemView.findViewById(R.id.playlistTitle);
        }
    }

    /**
     * Type 8 tile whose single image is scaled to a fixed height.
     */
    public static class MyWeeklyDigestTileViewHolder extends RecyclerView.ViewHolder {
        public ImageView weeklyDigestTile;

        public MyWeeklyDigestTileViewHolder(View itemView) {
            super(itemView);
            weeklyDigestTile = itemView.findViewById(R.id.weeklyDigestTile);
        }
    }

    /**
     * Type 3 grid tile, used when isRadioView is set and the radio layout preference is 1 or 2.
     */
    public static class MyGridViewHolder extends RecyclerView.ViewHolder {
        public ImageView gridviewThumbnail;
        public MyGridViewHolder(View itemView) {
            super(itemView);
            gridviewThumbnail = itemView.findViewById(R.id.gridviewThumbnail);
        }
    }

    /**
     * Type 15 tile with one thumbnail.
     */
    public static class MyFavTileViewHolder extends RecyclerView.ViewHolder {
        public ImageView favThumbnail;
        public MyFavTileViewHolder(View itemView) {
            super(itemView);
            favThumbnail = itemView.findViewById(R.id.favThumbnail);
        }
    }

    /**
     * Type 12 carousel tile with one image.
     */
    public static class MyTopVideoCarouselViewHolder extends RecyclerView.ViewHolder {
        public ImageView topVideoCarouselTile;
        public MyTopVideoCarouselViewHolder(View itemView) {
            super(itemView);
            topVideoCarouselTile = itemView.findViewById(R.id.topVideoCarouselTile);
        }
    }

    /**
     * Type 13 row; podcast_tile_bg receives the color parsed from the description.
     */
    public static class MyPodcastListViewHolder extends RecyclerView.ViewHolder {
        public TextView podcastTitle;
        public RelativeLayout podcast_tile_bg;

        public MyPodcastListViewHolder(View itemView) {
            super(itemView);
            podcastTitle = itemView.findViewById(R.id.podcastTitle);
            podcast_tile_bg = itemView.findViewById(R.id.podcast_tile_bg);
        }
    }

    /**
     * Type 14 row with a title only.
     */
    public static class MyInfoViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public MyInfoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Type 16 store row with an HTML title and a thumbnail.
     */
    public static class MyStoreViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView storeItemThumbnail;

        public MyStoreViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            storeItemThumbnail = itemView.findViewById(R.id.storeItemThumbnail);
        }
    }
}
