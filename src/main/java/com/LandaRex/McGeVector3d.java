/*
 * A mutable 3D vector with double components. Add, Sub, Mult, normal, rotateBy and the Make*Axis
 * methods change this vector, and most of them return this so calls can be chained. Normalize,
 * crossProduct and perpVector build new vectors. The three-vector angleTo and both rotateBy
 * overloads hand their components to native code. A length below 1e-7 counts as zero.
 */
package com.LandaRex;

public class McGeVector3d
{
    public double x;
    public double y;
    public double z;

    /**
     * These static vectors are shared and mutable, so calling Add or normal on one changes it for
     * every user. kIdentity is the zero vector.
     */
    public static McGeVector3d kIdentity = new McGeVector3d();
    public static McGeVector3d kXAxis = new McGeVector3d(1.0, 0.0, 0.0);
    public static McGeVector3d kYAxis = new McGeVector3d(0.0, 1.0, 0.0);
    public static McGeVector3d kZAxis = new McGeVector3d(0.0, 0.0, 1.0);
    public static McGeVector3d kNZAxis = new McGeVector3d(0.0, 0.0, -1.0);

    public McGeVector3d()
    {
        x = y = z = 0.0;
    }

    public McGeVector3d(double dx, double dy, double dz)
    {
        x = dx;
        y = dy;
        z = dz;
    }

    public double dotProduct(McGeVector3d v)
    {
        return x * v.x + y * v.y + z * v.z;
    }

    public McGeVector3d crossProduct(McGeVector3d v)
    {
        // Standard right-handed cross product, e.g. (1,0,0) × (0,1,0) = (0·0−1·0, 0·0−0·1,
        // 1·1−0·0) = (0,0,1).
        return new McGeVector3d(y * v.z - v.y * z, z * v.x - v.z * x, x * v.y - v.x * y);
    }

    public double length()
    {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public McGeVector3d perpVector()
    {
        McGeVector3d v = new McGeVector3d();
        // Both branches give a vector whose dot product with this one is zero. The first branch is
        // used near the z axis, where (−y, x, 0) would be nearly zero: for (0,0,1) it returns
        // (1,0,−0), not (0,0,0).
        if (Math.abs(x) < 1.0/64.0 && Math.abs(y) < 1.0/64.0)
        {
            v.x = z;
            v.y = 0.0;
            v.z = -x;
        }
        else
        {
            v.x = -y;
            v.y = x;
            v.z = 0.0;
        }
        return v;
    }

    public double lengthSqrd()
    {
        return x*x+y*y+z*z;
    }

    public boolean isZeroLength()
    {
        return length() < 1e-7;
    }

    public double angleTo(McGeVector3d v)
    {
        // Returns 0 when either vector is zero length, otherwise an angle from 0 to π. The cosine
        // is clamped to [−1, 1] so rounding cannot make acos return NaN; e.g. (1,0,0) and (0,1,0)
        // give acos(0) = π/2.
        return ((isZeroLength() || v.isZeroLength()) ? 0.0 : Math.acos(Math.max(-1.0, Math.min(1.0, dotProduct(v) / (length() * v.length())))));
    }

    private static native double angleTo(double tx, double ty, double tz,
                                         double vx, double vy, double vz,
                                         double wx, double wy, double wz);

    public double angleTo(McGeVector3d v, McGeVector3d w)
    {
        return angleTo(x, y, z, v.x, v.y, v.z, w.x, w.y, w.z);
    }

    public McGeVector3d Add(McGeVector3d v)
    {
        x += v.x;
        y += v.y;
        z += v.z;
        return this;
    }

    public void MakeXAxis()
    {
        x = 1.0;
        y = 0.0;
        z = 0.0;
    }

    public void MakeYAxis()
    {
        x = 0.0;
        y = 1.0;
        z = 0.0;
    }

    public void MakeZAxis()
    {
        x = 0.0;
        y = 0.0;
        z = 1.0;
    }

    public McGeVector3d Mult(double scalar)
    {
        x *= scalar;
        y *= scalar;
        z *= scalar;
        return this;
    }

    /**
     * Returns a new unit vector and leaves this one unchanged; normal() scales in place instead.
     * E.g. (3,4,0) has length 5 and gives (0.6, 0.8, 0).
     */
    public McGeVector3d Normalize()
    {
        double l = length();
        if (l < 1e-7)
        {
            return new McGeVector3d(0.0, 0.0, 0.0);
        }
        else
        {
            l = 1.0 / l;
            return new McGeVector3d(x * l, y * l, z * l);
        }
    }

    public void normal()
    {
        double L = length();
        if (L < 1.0E-7)
        {
            x = 0.0;
            y = 0.0;
            z = 0.0;
        }
        else
        {
            L = 1.0 / L;
            x *= L;
            y *= L;
            z *= L;
        }
    }

    public McGeVector3d Sub(McGeVector3d v)
    {
        x -= v.x;
        y -= v.y;
        z -= v.z;
        return this;
    }

    private static native double[] rotateBy(double ang,
                                            double vx, double vy, double vz,
                                            double ax, double ay, double az);

    public McGeVector3d rotateBy(double angle, McGeVector3d vect)
    {
        double[] r = rotateBy(angle, x, y, z, vect.x, vect.y, vect.z);
        x = r[0];
        y = r[1];
        z = r[2];
        return this;
    }

    /**
     * Rotates about the z axis (0,0,1) and writes the native result back into this vector.
     */
    public McGeVector3d rotateBy(double angle)
    {
        double[] r = rotateBy(angle, x, y, z, 0, 0, 1);
        x = r[0];
        y = r[1];
        z = r[2];
        return this;
    }
}
