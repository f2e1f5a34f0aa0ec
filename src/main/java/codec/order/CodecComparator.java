/*
 * Imposes an ordering on CodecEntry objects by the codec class in each entry's descriptor, so that
 * an ascending sort puts SoftwareCodec entries first and MediaCodec entries last; the stored owner
 * is only read to check it is non-null.
 */
package codec.order;

import android.media.MediaCodec;

import java.util.Comparator;

import selection.CodecOwner;

import software.SoftwareCodec;

import registry.CodecEntry;

public final class CodecComparator implements Comparator {
    public final CodecOwner owner;

    public CodecComparator(CodecOwner owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Object first, Object second) {
        CodecEntry firstEntry = (CodecEntry)first;
        CodecEntry secondEntry = (CodecEntry)second;
        // Throws NullPointerException when owner is null, so a comparator built with a null owner
        // fails on its first comparison.
        owner.getClass();
        // MediaCodec ranks highest, SoftwareCodec lowest, any other codec class in between
        Class firstClass = firstEntry.descriptor.codecClass;
        int firstPriority;
        if (firstClass != MediaCodec.class) {
            if (firstClass == SoftwareCodec.class) {
                firstPriority = 0;
            } else {
                firstPriority = 1;
            }
        } else {
            firstPriority = 2;
        }
        Class secondClass = secondEntry.descriptor.codecClass;
        int secondPriority;
        if (secondClass != MediaCodec.class) {
            if (secondClass == SoftwareCodec.class) {
                secondPriority = 0;
            } else {
                secondPriority = 1;
            }
        } else {
            secondPriority = 2;
        }
        // The priorities are 0 to 2, so the difference stays within -2..2 and cannot overflow; for
        // example MediaCodec against SoftwareCodec gives 2 - 0 = 2, so the MediaCodec entry sorts
        // after.
        return firstPriority - secondPriority;
    }
}
