/*
 * Mutable holder pairing an int color with a double x and y position, set either through the
 * three-argument constructor or through setters after the empty one.
 */
package com.zenlavex.homemate.data;

public class PointXY {

    private  int color;
    private double px;
    private double py;

    /**
     * Leaves color at 0 and px, py at 0.0 until the setters run.
     */
    public PointXY() {
    }

    public PointXY(int color, double px, double py) {
        super();
        this.color = color;
        this.px = px;
        this.py = py;
    }

    public int getColor() {
        return color;
    }
    public double getPx() {
        return px;
    }
    public double getPy() {
        return py;
    }
    public void setColor(int color) {
        this.color = color;
    }
    public void setPx(double px) {
        this.px = px;
    }
    public void setPy(double py) {
        this.py = py;
    }

    @Override
    public String toString() {
        return "PointXY{" +
                "color=" + color +
                ", px=" + px +
                ", py=" + py +
                '}';
    }
}
