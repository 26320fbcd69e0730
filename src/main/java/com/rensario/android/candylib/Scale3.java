/*
 * Holds three float scale factors, each zero by default, and compares them field by field.
 */
package com.rensario.android.candylib;

public final class Scale3 {

    public Scale3() {}

    public float scaleX = 0, scaleY = 0, scaleZ = 0;

    public Scale3(float x, float y, float z) {
        this.scaleX = x;
        this.scaleY = y;
        this.scaleZ = z;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Scale3)) return false;
        Scale3 other3 = (Scale3)other;
        // Floats are compared exactly, so 0.0f equals -0.0f and NaN never equals itself.
        return other3.scaleX == this.scaleX &&
               other3.scaleY == this.scaleY &&
               other3.scaleZ == this.scaleZ;
    }

}
