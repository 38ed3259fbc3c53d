/*
 * Carries one video's fields as strings and moves them between components through a Parcel.
 * writeToParcel writes the nine fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two lists must change together. A
 * Track is filled one field at a time through the setters after the no-argument constructor.
 * Nothing is checked or converted, so any field may stay null.
 */
package rallenia.video.player.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video: a media-store row or a saved playlist row, handed between screens as a Parcelable.
 */
public class Track implements Parcelable {

    private String id;
    private String title;
    private String path;
    private String type;
    private String duration;
    private String publishedAt;
    private String channelId;
    private String channelTitle;
    private String albumId;

    public Track() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them. A field added on one side
     * but not the other shifts every later value into the wrong field.
     */
    protected Track(Parcel in) {
        id = in.readString();
        title = in.readString();
        path = in.readString();
        type = in.readString();
        duration = in.readString();
        publishedAt = in.readString();
        channelId = in.readString();
        channelTitle = in.readString();
        albumId = in.readString();
    }

    /**
     * Lets Android rebuild a Track from a Parcel. The parcel must be positioned at the first
     * string that writeToParcel wrote.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field goes out as a nullable string, so null values come back as null after the
        // round trip.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeString(duration);
        dest.writeString(publishedAt);
        dest.writeString(channelId);
        dest.writeString(channelTitle);
        dest.writeString(albumId);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The title set with setTitle.
     */
    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
}
