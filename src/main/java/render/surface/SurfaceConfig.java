/*
 * Bundles a Surface, its Size and a float matrix as a value object whose equality and hash depend
 * on all three, with the matrix compared by element contents rather than array identity.
 */
package render.surface;

import android.util.Size;
import android.view.Surface;

import java.io.Serializable;
import java.util.Arrays;

import common.Equality;

public final class SurfaceConfig implements Serializable {
    public final float[] matrix;
    public final Size size;
    public final Surface surface;

    public SurfaceConfig(Surface surface, Size size, Object matrix) {
        this.surface = surface;
        this.size = size;
        // The cast throws ClassCastException for anything other than a float array or null, and
        // the array is kept as passed.
        this.matrix = (float[]) matrix;
    }

    @Override
    public final boolean equals(Object other) {
        // Same-instance comparison short-circuits to true; otherwise the result is true only for
        // another SurfaceConfig with matching surface, size and matrix elements.
        if (this != other) {
            if (other instanceof SurfaceConfig) {
                SurfaceConfig config = (SurfaceConfig)other;
                if (Equality.areEqual(this.surface, config.surface)
                        && Equality.areEqual(this.size, config.size)
                        && Arrays.equals(this.matrix, config.matrix)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int surfaceHash;
        int sizeHash;
        Surface surface = this.surface;
        if (surface != null) {
            surfaceHash = surface.hashCode();
        } else {
            surfaceHash = 0;
        }

        surfaceHash *= 31;
        Size size = this.size;
        if (size != null) {
            sizeHash = size.hashCode();
        } else {
            sizeHash = 0;
        }

        // Produces ((surfaceHash * 31) + sizeHash) * 31; null fields contribute 0, just as
        // Arrays.hashCode does for a null matrix.
        sizeHash = (surfaceHash + sizeHash) * 31;
        return Arrays.hashCode(this.matrix) + sizeHash;
    }

    @Override
    public final String toString() {
        // String concatenation of a float array prints its identity form, not its elements.
        return "(" + this.surface + ", " + this.size + ", " + this.matrix + ")";
    }
}
