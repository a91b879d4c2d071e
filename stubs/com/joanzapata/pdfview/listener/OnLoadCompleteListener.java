// Stand-in for the PDF view library's listener (the library is not served): only what the app calls.
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
