package com.sina.app.comic.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.sina.app.comicreader.comic.messages.Chapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A comic imported on the device: a folder of pictures (or of chapter folders of pictures) under
 * the book directory, with the page the reader stopped at.
 */
public class ComicModel extends SugarRecord implements Parcelable {

    private String comicName;
    private String comicPath;
    private int bookMark;
    /** true when the zip came over Wi-Fi transfer, false when picked from the device. */
    public boolean fromTransfer;

    public ComicModel() {
    }

    public static List<ComicModel> getNativeDataList() {
        return listAll(ComicModel.class);
    }

    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public String getComicPath() {
        return comicPath;
    }

    public void setComicPath(String comicPath) {
        this.comicPath = comicPath;
    }

    public int getBookMark() {
        return bookMark;
    }

    public void setBookMark(int bookMark) {
        this.bookMark = bookMark;
    }

    public File getFile() {
        return new File(comicPath);
    }

    /**
     * Sub-folders of the comic folder are its chapters, in name order. A folder without
     * sub-folders is one chapter of its own pictures.
     */
    public ArrayList<Chapter> parseChapter() {
        ArrayList<Chapter> chapters = new ArrayList<>();
        File dir = getFile();
        File[] subDirs = dir.listFiles(File::isDirectory);
        if (subDirs == null || subDirs.length == 0) {
            chapters.add(Chapter.parse(dir));
        } else {
            Arrays.sort(subDirs);
            for (File subDir : subDirs) {
                chapters.add(Chapter.parse(subDir));
            }
        }
        for (int i = 0; i < chapters.size(); i++) {
            chapters.get(i).index = i;
        }
        return chapters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The row id goes along, so a model read back from an intent updates its own row on save.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(getId());
        dest.writeString(comicName);
        dest.writeString(comicPath);
        dest.writeInt(bookMark);
        dest.writeByte(fromTransfer ? (byte) 1 : (byte) 0);
    }

    protected ComicModel(Parcel in) {
        setId((Long) in.readValue(Long.class.getClassLoader()));
        comicName = in.readString();
        comicPath = in.readString();
        bookMark = in.readInt();
        fromTransfer = in.readByte() != 0;
    }

    public static final Creator<ComicModel> CREATOR = new Creator<ComicModel>() {
        @Override
        public ComicModel createFromParcel(Parcel in) {
            return new ComicModel(in);
        }

        @Override
        public ComicModel[] newArray(int size) {
            return new ComicModel[size];
        }
    };
}
