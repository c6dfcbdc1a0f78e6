/*
 * Orders pairs of values for sorting and max searches, with the rule fixed by the mode field set
 * once at construction. Each call to compare casts both arguments to the type its mode expects, so
 * one comparator must only see one kind of value, and a mismatch throws ClassCastException. Some
 * modes compare derived values, such as areas, list heads or list maxima. Mode 9 builds new
 * instances with modes 11 and 12 as inner comparators. Several modes swap their operands to give
 * descending order.
 */
package androidx.camera.camera2.internal;

import android.util.Size;

import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// Comparator whose ordering is chosen by the mode passed to the constructor.
public final class d0 implements Comparator {
   /**
    * Set once and never changed; modes 0 to 23 each have their own branch, and every other value,
    * negative ones included, reaches the default branch.
    */
   public final int mode;
   public d0(int mode) {
      this.mode = mode;
   }

   @Override
   public final int compare(Object left, Object right) {
      switch(this.mode) {
         case 0:
            Size leftSize = (Size)left;
            Size rightSize = (Size)right;
            // Widths and heights are widened to long before multiplying so large areas cannot
            // overflow int, and signum folds the difference to -1, 0 or 1. Example: 640x480
            // (307200) against 1280x720 (921600) gives -1, so the smaller area sorts first.
            return Long.signum((long)leftSize.getWidth() * (long)leftSize.getHeight() - (long)rightSize.getWidth() * (long)rightSize.getHeight());
         case 1:
            androidx.camera.core.impl.c leftEntry = (androidx.camera.core.impl.c)left;
            androidx.camera.core.impl.c rightEntry = (androidx.camera.core.impl.c)right;
            // Uses only the natural ordering of field a; a null a on the left throws
            // NullPointerException.
            return leftEntry.a.compareTo(rightEntry.a);
         case 2:
            byte[] leftBytes = (byte[])left;
            byte[] rightBytes = (byte[])right;
            // Length decides first: a shorter array sorts before a longer one whatever its
            // content, so {9} sorts before {1, 2}.
            if (leftBytes.length == rightBytes.length) {
               for(int index = 0; index < leftBytes.length; ++index) {
                  byte leftByte = leftBytes[index];
                  byte rightByte = rightBytes[index];
                  if (leftByte != rightByte) {
                     // Bytes are signed, so -1 sorts before 1. Example: {1, 2} against {1, 5}
                     // returns 2 - 5 = -3 at index 1.
                     return leftByte - rightByte;
                  }
               }

               // Same length and every byte equal means the arrays are equal.
               return 0;
            }

            return leftBytes.length - rightBytes.length;
         case 3:
            androidx.media3.exoplayer.dash.manifest.b leftBase = (androidx.media3.exoplayer.dash.manifest.b)left;
            androidx.media3.exoplayer.dash.manifest.b rightBase = (androidx.media3.exoplayer.dash.manifest.b)right;
            // Ascending by c, with the natural ordering of field b breaking ties.
            int order = Integer.compare(leftBase.c, rightBase.c);
            return order == 0 ? leftBase.b.compareTo(rightBase.b) : order;
         case 4:
            androidx.media3.exoplayer.rtsp.j leftRtsp = (androidx.media3.exoplayer.rtsp.j)left;
            androidx.media3.exoplayer.rtsp.j rightRtsp = (androidx.media3.exoplayer.rtsp.j)right;
            // Delegates to the static helper j.b on the c field reached through each entry's a.
            return androidx.camera.core.internal.j.b(leftRtsp.a.c, rightRtsp.a.c);
         case 5:
            androidx.media3.common.s leftFormat = (androidx.media3.common.s)left;
            androidx.media3.common.s rightFormat = (androidx.media3.common.s)right;
            // Operands are swapped, so larger i values sort first: an i of 5 against 8 returns 3,
            // putting the 8 ahead.
            return rightFormat.i - leftFormat.i;
         case 6:
            Integer leftValue = (Integer)left;
            Integer rightValue = (Integer)right;
            int result;
            // -1 sorts ahead of every other value and two -1s are equal, while other values order
            // by difference. Example: -1 against 5 gives -1, and 3 against 7 gives -4.
            if (leftValue == -1) {
               if (rightValue == -1) {
                  result = 0;
               } else {
                  result = -1;
               }
            } else if (rightValue == -1) {
               result = 1;
            } else {
               result = leftValue - rightValue;
            }

            return result;
         case 7:
            // Only each list's first element counts, compared by field f; an empty list makes
            // get(0) throw IndexOutOfBoundsException.
            androidx.media3.exoplayer.trackselection.g leftHead = (androidx.media3.exoplayer.trackselection.g)((List)left).get(0);
            androidx.media3.exoplayer.trackselection.g rightHead = (androidx.media3.exoplayer.trackselection.g)((List)right).get(0);
            return Integer.compare(leftHead.f, rightHead.f);
         case 8:
            // Collections.max picks each list's largest element by the elements' natural ordering,
            // and those two are compared with f.c; an empty list throws NoSuchElementException.
            androidx.media3.exoplayer.trackselection.f leftMax = (androidx.media3.exoplayer.trackselection.f)Collections.max((List)left);
            androidx.media3.exoplayer.trackselection.f rightMax = (androidx.media3.exoplayer.trackselection.f)Collections.max((List)right);
            return leftMax.c(rightMax);
         case 9:
            List leftList = (List)left;
            List rightList = (List)right;
            // Three stages, each only breaking ties of the one before. First comes the sign of p.c
            // applied to each list's maximum under mode 11. Then list size, with smaller lists
            // first. Last, each list's maximum under mode 12, compared with mode 12 itself.
            return com.google.common.collect.ComparisonChain.start().compare(androidx.media3.exoplayer.trackselection.p.c((androidx.media3.exoplayer.trackselection.p)Collections.max(leftList, new d0(11)), (androidx.media3.exoplayer.trackselection.p)Collections.max(rightList, new d0(11))), 0).compare(leftList.size(), rightList.size()).compare((androidx.media3.exoplayer.trackselection.p)Collections.max(leftList, new d0(12)), (androidx.media3.exoplayer.trackselection.p)Collections.max(rightList, new d0(12)), new d0(12)).result();
         case 10:
            androidx.media3.exoplayer.trackselection.m leftItem = (androidx.media3.exoplayer.trackselection.m)((List)left).get(0);
            androidx.media3.exoplayer.trackselection.m rightItem = (androidx.media3.exoplayer.trackselection.m)((List)right).get(0);
            // Only the head elements matter, compared through m.c; an empty list throws
            // IndexOutOfBoundsException.
            return leftItem.c(rightItem);
         case 11:
            return androidx.media3.exoplayer.trackselection.p.c((androidx.media3.exoplayer.trackselection.p)left, (androidx.media3.exoplayer.trackselection.p)right);
         case 12:
            com.google.common.collect.Ordering ordering;
            // The ordering depends only on the left track's e_2 and h flags. When both are true
            // q.j_3 is used as is, otherwise it is reversed, and that choice applies to both
            // fields compared below.
            if (((androidx.media3.exoplayer.trackselection.p)left).e_2 && ((androidx.media3.exoplayer.trackselection.p)left).h) {
               ordering = androidx.media3.exoplayer.trackselection.q.j_3;
            } else {
               ordering = androidx.media3.exoplayer.trackselection.q.j_3.reverse();
            }

            androidx.media3.exoplayer.trackselection.p leftTrack = (androidx.media3.exoplayer.trackselection.p)left;
            androidx.media3.exoplayer.trackselection.p rightTrack = (androidx.media3.exoplayer.trackselection.p)right;
            // Throws NullPointerException here when the left track's f is null, before any
            // comparison runs.
            leftTrack.f.getClass();
            // Field k decides first and j only breaks ties, both under the ordering chosen above.
            return com.google.common.collect.ComparisonChain.start().compare(leftTrack.k, rightTrack.k, ordering).compare(leftTrack.j, rightTrack.j, ordering).result();
         case 13:
            androidx.media3.exoplayer.upstream.s leftByIndex = (androidx.media3.exoplayer.upstream.s)left;
            androidx.media3.exoplayer.upstream.s rightByIndex = (androidx.media3.exoplayer.upstream.s)right;
            // Ascending by a, through subtraction.
            return leftByIndex.a - rightByIndex.a;
         case 14:
            androidx.media3.exoplayer.upstream.s leftByValue = (androidx.media3.exoplayer.upstream.s)left;
            androidx.media3.exoplayer.upstream.s rightByValue = (androidx.media3.exoplayer.upstream.s)right;
            // Float.compare gives a total order: -0.0 sorts before 0.0, and NaN sorts after every
            // other value, positive infinity included.
            return Float.compare(leftByValue.c, rightByValue.c);
         case 15:
            androidx.media3.extractor.text.cea.d leftCeaItem = (androidx.media3.extractor.text.cea.d)left;
            androidx.media3.extractor.text.cea.d rightCeaItem = (androidx.media3.extractor.text.cea.d)right;
            // Operands are swapped, so larger b sorts first: 2 against 9 returns 1.
            return Integer.compare(rightCeaItem.b, leftCeaItem.b);
         case 16:
            androidx.media3.extractor.text.webvtt.d leftVttItem = (androidx.media3.extractor.text.webvtt.d)left;
            androidx.media3.extractor.text.webvtt.d rightVttItem = (androidx.media3.extractor.text.webvtt.d)right;
            // Ascending by the b field of each item's a.
            return Integer.compare(leftVttItem.a.b, rightVttItem.a.b);
         case 17:
            androidx.media3.extractor.text.webvtt.c leftVttEntry = (androidx.media3.extractor.text.webvtt.c)left;
            androidx.media3.extractor.text.webvtt.c rightVttEntry = (androidx.media3.extractor.text.webvtt.c)right;
            // Ascending by b, compared as long values.
            return Long.compare(leftVttEntry.b, rightVttEntry.b);
         case 18:
            PaymentOption leftOption = (PaymentOption)left;
            PaymentOption rightOption = (PaymentOption)right;
            // Case-sensitive lexicographic order of sanitized names; a null name on the left
            // throws NullPointerException.
            return leftOption.getSanitizedName().compareTo(rightOption.getSanitizedName());
         case 19:
            PaymentOption leftPayment = (PaymentOption)left;
            PaymentOption rightPayment = (PaymentOption)right;
            // Same ordering as mode 18.
            return leftPayment.getSanitizedName().compareTo(rightPayment.getSanitizedName());
         case 20:
            File leftFile = (File)left;
            File rightFile = (File)right;
            // Operands are swapped, so newer files sort first; File.lastModified returns 0 for a
            // missing file, which puts such files last.
            return Long.compare(rightFile.lastModified(), leftFile.lastModified());
         case 21:
            com.google.firebase.crashlytics.internal.model.s0 leftReport = (com.google.firebase.crashlytics.internal.model.s0)left;
            com.google.firebase.crashlytics.internal.model.s0 rightReport = (com.google.firebase.crashlytics.internal.model.s0)right;
            // Each report is cast on to G to read a_5, so an s0 that is not a G throws
            // ClassCastException.
            return ((com.google.firebase.crashlytics.internal.model.G)leftReport).a_5.compareTo(((com.google.firebase.crashlytics.internal.model.G)rightReport).a_5);
         case 22:
            File leftNamedFile = (File)left;
            File rightNamedFile = (File)right;
            // Swapped operands give reverse lexicographic order of names, so "b.txt" sorts before
            // "a.txt".
            return rightNamedFile.getName().compareTo(leftNamedFile.getName());
         case 23:
            File leftPrefixFile = (File)left;
            File rightPrefixFile = (File)right;
            String leftName = leftPrefixFile.getName();
            // Only the first f characters of each name are compared, so names sharing that prefix
            // compare equal; a name shorter than f throws StringIndexOutOfBoundsException.
            int prefixLength = com.google.firebase.crashlytics.internal.persistence.a_2.f;
            return leftName.substring(0, prefixLength).compareTo(rightPrefixFile.getName().substring(0, prefixLength));
         default:
            // Negative modes land here too and, not being 24, use byBankName.
            com.payu.base.models.PaymentOption leftPayuOption = (com.payu.base.models.PaymentOption)left;
            com.payu.base.models.PaymentOption rightPayuOption = (com.payu.base.models.PaymentOption)right;
            // Every mode from 24 up that is not 24 itself uses byBankName; only mode 24 uses byBankNameInMode24.
            if (this.mode != 24) {
               return com.payu.checkoutpro.utils.PaymentOptionOrder.byBankName(leftPayuOption, rightPayuOption);
            }

            return com.payu.checkoutpro.utils.PaymentOptionOrder.byBankNameInMode24(leftPayuOption, rightPayuOption);
      }
   }
}
