package com.sina.app.comic.net.control;

import com.sina.app.comic.net.exception.ApiException;

public interface FavHelperListener {
    void onNext(FavChangeEvent event);

    /**
     * @return true if want to toast the msg from exception
     */
    boolean onErro(FavChangeEvent event, ApiException e);
}
