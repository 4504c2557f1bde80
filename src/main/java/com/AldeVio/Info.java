/*
 * Holds one list row as plain values set once by the constructor and read back through getters,
 * with nothing here changing them later. Screens fill only the fields their rows use and pass null
 * for the rest, as NotificationActivity does with id 5 and its saved date in the description
 * place.
 */
package com.AldeVio;

/**
 * One row of any list in the app. id is also the row's view type in ListAdapter, which reads it
 * directly.
 */
public class Info {

    int id;
    private String category, name, description, image, pubDate, audioLink, link;
    /**
     * Boxed, so it is null unless the caller passes a value.
     */
    private Boolean rightAlign;

    public Info(int id, String category, String name, String description, String image, String pubDate,
                String audioLink, String link, Boolean rightAlign) {
        this.id = id;
        this.category = category;
        this.name = name;
        this.description = description;
        this.image = image;
        this.pubDate = pubDate;
        this.audioLink = audioLink;
        this.link = link;
        this.rightAlign = rightAlign;
    }

    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getAudioLink() {
        return audioLink;
    }

    public String getLink() {
        return link;
    }

    public Boolean getRightAlign() {
        return rightAlign;
    }
}
