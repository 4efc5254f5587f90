/*
 * Plain data classes that Gson can fill from a JSON response: a top-level object with a tag, a
 * data block split into info and meta sections, and an asset description. Every field is public
 * and unvalidated, so any key missing from the JSON leaves its field null.
 */
package com.letv.android.sdk.model;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * JSON 映射 JavaBean
 *
 */
public class ResponseBean {

    @NonNull
    @Override
    public String toString() {
        // Serializes the whole object tree back to JSON with a fresh Gson; by default Gson leaves
        // out null fields, so absent sections do not appear in the output.
        return new Gson().toJson(this);
    }

    public static class Data {

        public Info info;
        public Meta meta;

        public static class Info {
            public String title;
            public String subtitle;
            public Detail detail;

            public static class Detail {
                public String name;
                public String url;
                public String cover;
                public String description;
                public String type;
                public String extra;
                public String id;
            }

            public List<String> tags;
        }

        public static class Meta {
            public String code;
            public Link link;
        }

        public static class Link {
            public String icon;
            public String label;
            public String url;
        }

    }

    public Tag tag;

    public static class Tag {
        public String label;
    }

    public Data data;

    public Asset asset;

    public static class Asset {
        public String name;
        public String version;
        /**
         * The JSON key is a reserved word in Java, so the annotation binds it to this field for
         * both reading and writing.
         */
        @SerializedName("extends")
        public String[] parents;
    }
}
