// Stand-in for the PDF view library's listener (the library is not served): only what the app calls.
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
