package com.ixberex.lucid.player.application.gui.thumbnails;

import com.ixberex.lucid.application.gui.ImageThumbnailUtils;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

//-------------------------------------------------------------------------------------------------
public class ImageThumbnailLoader 
{
    //- Map containing the loaded thumbnails.
    private Map                thumbnailCache;
    //- Map containing components waiting for thumbnails to be loaded.
    private Map                pendingComponents;
    //- List of URLs waiting for thumbnail generation.
    private ArrayList          pendingUrls;
    //- Loading... image.
    private Image                loadingImage         = null;
    //- Class instance.
    private static ImageThumbnailLoader    instance;
    //- Thumbnail generation background worker.
    private Runnable        worker;
    //- Thumbnail generation thread.
    private Thread            workerThread;
      
    //---------------------------------------------------------------------------------------------
    private ImageThumbnailLoader(PlayerManager manager) 
    {
        thumbnailCache = Collections.synchronizedMap(new HashMap());
        pendingComponents = Collections.synchronizedMap(new HashMap());
        pendingUrls = new ArrayList();
        loadingImage = ImageThumbnailUtils.scaleImage(manager.getLanguageIcon2("ImageThumbnailLoader_loading_media_icon").getImage(),70,70);
    }

    //---------------------------------------------------------------------------------------------
    public static ImageThumbnailLoader getInstance(PlayerManager manager) 
    {
        if (instance == null) 
        {
            instance = new ImageThumbnailLoader(manager);
        }
        return instance;
    }

    //---------------------------------------------------------------------------------------------
    public synchronized void reset() 
    {
        // Stop worker.
        if (worker != null && workerThread != null) 
        {
            ((ImageThumbnailWorker) worker).setStopRequested(true);
            
            while (workerThread.isAlive()) 
            {
                try 
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e) 
                {
                }
            }
            
            worker = null;
            workerThread = null;
        }
                
        // Clear thumbnail cache and pending components map.
        pendingComponents.clear();
        pendingUrls.clear();
        thumbnailCache.clear();
    }
    
    //---------------------------------------------------------------------------------------------
    public Image getThumbnail(URL url, ImageThumbnailComponent component) 
    {
        if (thumbnailCache.containsKey(url)) 
        {
            return (Image) thumbnailCache.get(url);
        }
            
        if (pendingComponents.containsKey(url)) 
        {
            ((ArrayList) pendingComponents.get(url)).add(component);
        }
        else 
        {
            ArrayList list = new ArrayList();
            list.add(component);
            pendingComponents.put(url, list);
            pendingUrls.add(url);
            if (worker != null && workerThread != null) 
            {
                workerThread.interrupt();
            }
            else 
            {
                worker = new ImageThumbnailWorker(this);
                workerThread = new Thread(worker);
                workerThread.start();
            }
        }
        
        return loadingImage;
    }
    
    //- Background worker that takes care of generating thumbnail images.
    //=============================================================================================
    private static class ImageThumbnailWorker implements Runnable 
    {
        private final ImageThumbnailLoader    loader;
        private boolean                    stopRequested;
        
        private ImageThumbnailWorker(ImageThumbnailLoader loader) 
        {
            this.loader = loader;
            this.stopRequested = false;
        }
        
        //-----------------------------------------------------------------------------------------
        public void run() 
        {
            while (!stopRequested) 
            {
                while (loader.getPendingUrls().size() > 0) 
                {
                    // Generate thumbnail.
                    URL url = (URL) loader.getPendingUrls().remove(0);
                    Image image = ImageThumbnailUtils.getThumbnail(url, 70, 70);
                    loader.getThumbnailCache().put(url, image);
                        
                    // Reload components.
                    synchronized (loader.getPendingComponents()) 
                    {
                        ArrayList list = (ArrayList) loader.getPendingComponents().remove(url);
                        for (int i = 0; i < list.size(); i++) 
                        {
                            ImageThumbnailComponent component = (ImageThumbnailComponent) list.get(i);
                            component.reloadThumbnail();
                        }
                    }
                }
                    
                try 
                {
                    Thread.sleep(5000);
                }
                catch (InterruptedException e) 
                {
                }
            }
        }
        
        //-----------------------------------------------------------------------------------------
        public void setStopRequested(boolean stopRequested) 
        {
            this.stopRequested = stopRequested;
        }   
    }  
    
    //-  Accesor method for the pending urls list.
    private ArrayList getPendingUrls()
    {
        return pendingUrls;
    }

    //-  Accesor method for the thumbnail cache map.
    private Map getThumbnailCache()
    {
        return thumbnailCache;
    }

    //-  Accesor method for the pending components.
    private Map getPendingComponents()
    {
        return pendingComponents;
    }


}
