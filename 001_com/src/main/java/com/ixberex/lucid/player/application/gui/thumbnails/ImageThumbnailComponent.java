package com.ixberex.lucid.player.application.gui.thumbnails;

public interface ImageThumbnailComponent 
{
    public void reloadThumbnail();
}
