/*
 * Stores one typed, timed cue from the parse output and writes it back as a JSON object using the
 * same type, time and info keys.
 */
package com.belravex.videoParser.model;

public class ParsePoint {
    public String type;
    public int time;
    public String info;

    public ParsePoint() {

    }

    public ParsePoint(String type, int time, String info) {
        this.type = type;
        this.time = time;
        this.info = info;
    }

    @Override
    public String toString() {
        return String.format("{\"type\": \"%s\", \"time\": %d, \"info\": \"%s\"}",
                type, time, info);
    }
}
