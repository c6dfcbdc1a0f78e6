/*
 * Holds the description of one track group in final fields: its track type, its category, the
 * adaptation sets it draws from, and the indices of its primary, embedded event message, embedded
 * closed caption and event stream groups, along with the original closed-caption formats.
 */
package androidx.media3.exoplayer.dash;

import com.google.common.collect.ImmutableList;

public final class TrackGroupInfo {
    public final int trackType;
    /**
     * The caller's array is kept by reference rather than copied, so later changes made through
     * that array show through here.
     */
    public final int[] adaptationSetIndices;
    public final int trackGroupCategory;
    public final int primaryTrackGroupIndex;
    public final int embeddedEventMessageTrackGroupIndex;
    public final int embeddedClosedCaptionTrackGroupIndex;
    public final int eventStreamGroupIndex;
    /**
     * The list is a raw ImmutableList, so its element type is not checked when it is read.
     */
    public final ImmutableList embeddedClosedCaptionTrackOriginalFormats;

    /**
     * Parameter order differs from field order: the array is the third argument and the event
     * stream group index is the seventh.
     */
    public TrackGroupInfo(int trackType, int trackGroupCategory, int[] adaptationSetIndices, int primaryTrackGroupIndex,
            int embeddedEventMessageTrackGroupIndex, int embeddedClosedCaptionTrackGroupIndex, int eventStreamGroupIndex,
            ImmutableList embeddedClosedCaptionTrackOriginalFormats) {
        this.trackType = trackType;
        this.adaptationSetIndices = adaptationSetIndices;
        this.trackGroupCategory = trackGroupCategory;
        this.primaryTrackGroupIndex = primaryTrackGroupIndex;
        this.embeddedEventMessageTrackGroupIndex = embeddedEventMessageTrackGroupIndex;
        this.embeddedClosedCaptionTrackGroupIndex = embeddedClosedCaptionTrackGroupIndex;
        this.eventStreamGroupIndex = eventStreamGroupIndex;
        this.embeddedClosedCaptionTrackOriginalFormats = embeddedClosedCaptionTrackOriginalFormats;
    }
}
