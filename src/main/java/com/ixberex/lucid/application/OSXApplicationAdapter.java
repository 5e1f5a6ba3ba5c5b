/*
 * Receives Mac OS application events through Apple's ApplicationAdapter base class. The about and
 * quit handlers do nothing, and the open-file handler only checks the reported filename.
 */
package com.ixberex.lucid.application;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.core.util.StringUtils;

public class OSXApplicationAdapter
        extends ApplicationAdapter
{

    public void handleAbout(ApplicationEvent event)
    {
    }

    public void handleOpenFile(ApplicationEvent event)
    {
        try
        {
            String filename = event.getFilename();
            if (StringUtils.isNotBlank(filename))
            {
                // Opening the file is not handled here.
            }
        }
        catch (Exception e)
        {
            // Exceptions are reported through ErrorManager and are not thrown back to the event
            // source.
            ErrorManager.logException(e);
        }
    }

    public void handleQuit(ApplicationEvent event)
    {
    }

}
