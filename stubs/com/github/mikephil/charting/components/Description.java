// Stand-in for MPAndroidChart's Description (the library is not served here): the chart's description text, which the
// app only switches off; the stand-in never draws one.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
