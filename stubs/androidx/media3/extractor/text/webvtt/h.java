package androidx.media3.extractor.text.webvtt;

import android.text.Layout;

import java.util.List;

/** Stand-in for media3's WebVTT cue parser: e() reads cue settings, f() the cue text. */
public final class h {
    /** Reads the "line:" and "align:" settings; others are skipped. */
    public static void e(String settings, g builder) {
        for (String setting : settings.trim().split("\\s+")) {
            int colon = setting.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String value = setting.substring(colon + 1);
            switch (setting.substring(0, colon)) {
                case "line":
                    builder.line = Float.parseFloat(value.split(",")[0].replace("%", ""));
                    break;
                case "align":
                    builder.alignment = value.equals("start") || value.equals("left") ? Layout.Alignment.ALIGN_NORMAL
                            : value.equals("end") || value.equals("right") ? Layout.Alignment.ALIGN_OPPOSITE
                            : Layout.Alignment.ALIGN_CENTER;
                    break;
                default:
                    break;
            }
        }
    }

    /** The cue text without its tags, with its character references decoded. */
    public static CharSequence f(String id, String markup, List<Object> styles) {
        return markup.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&nbsp;", "\u00a0").replace("&amp;", "&");
    }
}
