/*
 * Holds one audio file's path, name, album and artist as plain strings. writeToParcel and the
 * Parcel constructor move them in one fixed order, and CREATOR rebuilds instances from that, so
 * whole lists can be put into and read back from intent extras.
 */
package harry.bmd.equalizerfxbassbooster.ModelFolder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio file from MediaStore. Parcelable so that lists of it travel to the service as extras.
 */
public class HARRY_AudioModel implements Parcelable {
    /**
     * Any of these may be null; writeString and readString carry null through unchanged.
     */
    String path, name, album, artist;

    public HARRY_AudioModel() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; changing one side alone would, for
     * example, swap name and album.
     */
    protected HARRY_AudioModel(Parcel in) {
        path = in.readString();
        name = in.readString();
        album = in.readString();
        artist = in.readString();
    }

    public static final Creator<HARRY_AudioModel> CREATOR = new Creator<HARRY_AudioModel>() {
        @Override
        public HARRY_AudioModel createFromParcel(Parcel in) {
            return new HARRY_AudioModel(in);
        }

        @Override
        public HARRY_AudioModel[] newArray(int size) {
            return new HARRY_AudioModel[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is path, name, album, artist, matching the Parcel constructor.
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(album);
        dest.writeString(artist);
    }
}
