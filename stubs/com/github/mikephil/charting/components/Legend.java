// Stand-in for MPAndroidChart's Legend (the library is not served here): LineChart draws it as one centred row at the
// bottom, a short line in each data set's colour before its label.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { LINE }
    public enum LegendHorizontalAlignment { CENTER }
    public enum LegendVerticalAlignment { BOTTOM }
    public enum LegendOrientation { HORIZONTAL }

    private LegendForm form = LegendForm.LINE;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.CENTER;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private float formSize = 8f;
    private float xEntrySpace = 6f;

    public LegendForm getForm() { return form; }
    public void setForm(LegendForm form) { this.form = form; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) { horizontalAlignment = alignment; }
    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }
    public void setVerticalAlignment(LegendVerticalAlignment alignment) { verticalAlignment = alignment; }
    public LegendOrientation getOrientation() { return orientation; }
    public void setOrientation(LegendOrientation orientation) { this.orientation = orientation; }
    /** Length of the form line, in dp. */
    public float getFormSize() { return formSize; }
    public void setFormSize(float size) { formSize = size; }
    /** Space between two entries, in dp. */
    public float getXEntrySpace() { return xEntrySpace; }
    public void setXEntrySpace(float space) { xEntrySpace = space; }
}
