/*
 * A release-note record that can travel in a Bundle, as in the release_notes list of
 * ReleaseNotesFragment. Both fields are fixed when the record is built, and the notes text stays
 * unparsed here.
 */
package com.valdelix.models;

import android.os.Parcel;
import android.os.Parcelable;

/** The notes of one app version; notes is the JSON array text of {"title","comment"} objects. */
public class ReleaseNote implements Parcelable {
    private final String version;
    private final String notes;

    public ReleaseNote(String version, String notes) {
        this.version = version;
        this.notes = notes;
    }

    public String getVersion() {
        return version;
    }

    public String getNotes() {
        return notes;
    }

    @Override
    public int describeContents() {
        // 0 because the record carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes version before notes; createFromParcel reads them back in this same order.
        dest.writeString(version);
        dest.writeString(notes);
    }

    public static final Creator<ReleaseNote> CREATOR = new Creator<ReleaseNote>() {
        @Override
        public ReleaseNote createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the first readString is the version
            // and the second is the notes.
            return new ReleaseNote(in.readString(), in.readString());
        }

        @Override
        public ReleaseNote[] newArray(int size) {
            // Used by Parcel to build typed arrays of these records.
            return new ReleaseNote[size];
        }
    };
}
