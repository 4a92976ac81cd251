/*
 * Stand-in for Huawei Cloud SIS's realtime-recognition command (the cloud speech recogniser): the
 * command and its config, as set by the caller.
 */
package sis.android.sdk.bean.request;

public class RasrRequest {
    private String command;
    private Config config;

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        private String audioFormat;
        private String property;
        private String addPunc;
        private String interimResults;

        public void setAudioFormat(String audioFormat) {
            this.audioFormat = audioFormat;
        }

        public String getAudioFormat() {
            return audioFormat;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public void setAddPunc(String addPunc) {
            this.addPunc = addPunc;
        }

        public void setInterimResults(String interimResults) {
            this.interimResults = interimResults;
        }

        public String getInterimResults() {
            return interimResults;
        }
    }
}
