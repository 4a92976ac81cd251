/*
 * Stand-in for Huawei Cloud SIS's recognition response (the cloud speech recogniser): its type and
 * the segments recognised, each with its text and whether it is final.
 */
package sis.android.sdk.bean.response;

import java.util.ArrayList;
import java.util.List;

public class AsrResponse {
    private final String respType;
    private final List<Segment> segments = new ArrayList<>();

    public AsrResponse(String respType) {
        this.respType = respType;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    @Override
    public String toString() {
        return "AsrResponse{respType=" + respType + ", segments=" + segments + "}";
    }

    public static class Segment {
        private final Result result;
        private final boolean isFinal;

        public Segment(String text, boolean isFinal) {
            this.result = new Result(text);
            this.isFinal = isFinal;
        }

        public Result getResult() {
            return result;
        }

        public boolean getIsFinal() {
            return isFinal;
        }

        @Override
        public String toString() {
            return "{text=" + result.getText() + ", isFinal=" + isFinal + "}";
        }
    }

    public static class Result {
        private final String text;

        public Result(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
