/*
 * Fetches the extra-small shape from ShapeDefaults once when the class loads, and exposes a fixed
 * border width of 2 through getBorderWidth.
 */
package theme;

import androidx.compose.foundation.shape.CornerBasedShape;
import androidx.compose.ui.unit.Dp;
import androidx.tv.material3.ShapeDefaults;

public abstract class ShapeTokens {
    private static final CornerBasedShape extraSmallShape;
    private static final float borderWidth = 2;

    static {
        CornerBasedShape shapes = ShapeDefaults.INSTANCE.getExtraSmall();
        extraSmallShape = shapes;
    }

    public static final float getBorderWidth() {
        return borderWidth;
    }
}
