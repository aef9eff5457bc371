/*
 * Holds one POIView and places it horizontally centred on a point offset from a given centre.
 */
package com.autonavi.mantis.view;

class POIViews {
    POIView pView;

    public POIView getpView() {
        return pView;
    }

    /**
     * For example, centerX 100, left 20 and pWidth 60 give x = 90; y is centerY + top, and the
     * view must be set first.
     */
    public void setLocation(float centerX, float centerY, float left,
                            float top, float pWidth, float pHeight) {

        this.pView.setX(centerX + left - pWidth / 2);
        this.pView.setY(centerY + top);
    }

    public void setPOIView(POIView pView) {
        this.pView = pView;
    }

    public void setVisibility(int bvisible) {
        this.pView.setVisibility(bvisible);
    }
}
