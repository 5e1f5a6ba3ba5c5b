/*
 * Shows the registration prompt frame with a splash image, two localized messages and Register and
 * Continue buttons, and ends the program unless the user leaves through one of those buttons. Both
 * buttons set the closed flag and then post WINDOW_CLOSING. Under DISPOSE_ON_CLOSE that event
 * reaches the overridden dispose, which calls System.exit(0) when the frame was cancelled or never
 * marked closed. Register first shows the modal details dialog and continues only after that
 * dialog is dismissed.
 */
package com.ixberex.application.util.gui;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.gui.EscKeySmartJFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Application registration dialog.
 * 
 */
public class AppRegistrationDialog extends EscKeySmartJFrame	{
	private JButton registerButton;
	private JButton continueButton;	
	/**
	 * Set by Register or Continue before the frame closes; dispose lets the program keep running
	 * only when this is true.
	 */
	private boolean closed;
  /**
   * Set by doCancelAction; when it is true, dispose exits even if closed is also set.
   */
  private boolean cancelled;
	
  public boolean getCancelled()  {
    return cancelled;
  }
  
  public void setCancelled(boolean cancelled)  {
    this.cancelled = cancelled;
  }
	
	public boolean getClosed()	{
		return closed;
	}
	
	public void setClosed(boolean closed)	{
		this.closed = closed;
	}

  public AppRegistrationDialog(AppCentralManager appCentralManager) {
		super(appCentralManager, 100, 100);

		// Set icon image, if set.
		ImageIcon appIcon = appCentralManager.getLanguageIcon("application_icon");
		// The icon is optional; without it the frame keeps its default icon.
		if (appIcon != null)	{
			setIconImage(appIcon.getImage());
		}

		// Build content.
		buildContent();
	
		// Set some window behaviour properties.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(appCentralManager.getLanguageString("app_registration_dialog_title"));
		setResizable(false);
    // Sizes the frame to fit its content before the centring below reads getWidth and getHeight.
    pack();
    
	  //Center the window on the screen.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
  }  


	private void buildContent() {
		// appManager is inherited from the superclass; the splash icon and every string are looked
		// up by key through it.
		JLabel splashIconLabel = new JLabel(appManager.getLanguageIcon("splash_icon"));
		splashIconLabel.setBorder(BorderFactory.createLineBorder(Color.black, 1));

		JPanel appIconPanel = new JPanel();
		appIconPanel.add(splashIconLabel);

		JPanel masterPanel = new JPanel();
		masterPanel.setLayout(new BoxLayout(masterPanel, BoxLayout.Y_AXIS));
		masterPanel.add(appIconPanel);
		masterPanel.add(createMessagePanel());
    masterPanel.add(createButtonPanel());
		// FlowLayout keeps the master panel at its preferred size and centres it.
		getContentPane().setLayout(new FlowLayout());
		getContentPane().add(masterPanel);
	}
	

	private JPanel createMessagePanel()	{
		JLabel messageA = new JLabel(appManager.getLanguageString("app_registration_dialog_message_a"));
		JLabel messageB = new JLabel(appManager.getLanguageString("app_registration_dialog_message_b"));
		JPanel messagePanel = new JPanel(); 
		messagePanel.setLayout(new BorderLayout());
		messagePanel.add(messageA, BorderLayout.NORTH);
		messagePanel.add(messageB, BorderLayout.SOUTH);
		return messagePanel;
	}
	
	
	private JPanel createButtonPanel()	{
		registerButton = new JButton(appManager.getLanguageString("app_registration_dialog_register"));
		registerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doRegisterAction();			
			}
		}
		);
		
		continueButton = new JButton(appManager.getLanguageString("app_registration_dialog_continue"));
    continueButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doContinueAction();
			}
		}
		);	
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(registerButton);
		buttonPanel.add(continueButton);
		return buttonPanel;
	}

  protected void doRegisterAction()  {
   	// This frame is the owner; setVisible blocks here until the modal dialog goes away, whether or
   	// not a key was saved, and only then is this frame marked closed.
   	AppRegistrationDetailsDialog arf = new AppRegistrationDetailsDialog(appManager, this);
	  arf.setVisible(true);    
    setClosed(true);
   	// WINDOW_CLOSING goes through the normal close handling, which under DISPOSE_ON_CLOSE calls
   	// dispose below.
   	dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
  }

	protected void doContinueAction()  {
		setClosed(true);
		dispatchEvent(new WindowEvent(this,  WindowEvent.WINDOW_CLOSING));
	}

	/**
	 * Marks the frame cancelled before closing, so dispose below exits the program.
	 */
	protected void doCancelAction()  {
    setCancelled(true);
		dispatchEvent(new WindowEvent(this,  WindowEvent.WINDOW_CLOSING));
	}


  /**
   * Continue or Register sets closed=true with cancelled=false, so super.dispose runs and the
   * program carries on. Closing from the title bar leaves closed=false, so System.exit(0) runs.
   * doCancelAction sets cancelled=true, which exits regardless of closed.
   */
  public void dispose()  {
    // If the registration dialog is cancelled or not closed normally, exit.
    if (getCancelled() || !getClosed()) {
   	  // Exit from main program.
		  System.exit(0);
    }
    super.dispose();
  }

}
