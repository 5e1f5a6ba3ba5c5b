/*
 * Shows a modal dialog that lets the user trade a generated registration code for a registration
 * key. The constructor builds the layout and then fills the read-only code area with a serialized
 * RegistrationFile that describes the application, user, platform and host. Each edit to the key
 * area fires a document callback. That callback parses and validates the whole key text and
 * enables Register only while both succeed. Register parses and validates again, writes the file
 * into the settings directory when it is valid, and then disposes the dialog.
 */
package com.ixberex.application.util.gui;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.util.RegistrationFile;
import com.ixberex.application.util.RegistrationFileReader;
import com.ixberex.application.util.RegistrationFileValidator;
import com.ixberex.application.util.RegistrationFileWriter;
import com.ixberex.core.util.Common;
import com.ixberex.lucid.application.gui.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetAddress;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultEditorKit;

import org.apache.log4j.Logger;

/**
 * Registration details dialog.
 * 
 */
public class AppRegistrationDetailsDialog extends JDialog implements DocumentListener {

  /**
   * Shared by all instances and used only to log exceptions from parsing, validation and saving.
   */
  private static Logger log = Logger.getLogger(AppRegistrationDetailsDialog.class);

	/**
	 * Supplies the application identity, the user details and both keys used to build, parse and
	 * validate registration data.
	 */
	private AppCentralManager appManager;

	/**
	 * Read-only area that holds the generated code; it is also the target of its own Copy and
	 * Select All popup.
	 */
	private JTextArea regCodeTextArea;
	/**
	 * Editable area whose document this dialog listens to; its trimmed text is what gets parsed as
	 * the key.
	 */
	private JTextArea regKeyTextArea;
  
  	private JButton regKeyButton;
	/**
	 * Starts disabled and is switched only by the key check, so it is enabled only after the
	 * current key text has passed parsing and validation.
	 */
	private JButton registerButton;
	private JButton cancelButton;


	public AppRegistrationDetailsDialog(AppCentralManager appManager, JFrame frame) {
		super(frame);
		this.appManager = appManager;		
		// buildLayout must run first because it creates regCodeTextArea, which populateRegCode
		// then writes into; swapping them would dereference a null field.
		buildLayout();		
		populateRegCode();

		// Set window properties.
		setTitle("Lucid3 Player Registration");
		// Modal, so a caller's setVisible(true) blocks until this dialog is hidden or disposed.
		setModal(true);
		setResizable(false);
		setSize(400, 400);
		// pack resizes the dialog to its preferred size, so the final size comes from the panels'
		// preferred sizes rather than from the setSize call above.
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window using the packed size; for example, a 1920x1080 screen and a 420x440
		// window give a location of (750, 320).
		setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
	}
	
	
	private void buildLayout() {
		JPanel entirePanel = new JPanel();
	  // Stacks instructions, code, key and buttons from top to bottom; the vertical glue before
	  // the buttons takes any spare height so the buttons stay at the bottom.
	  entirePanel.setLayout(new BoxLayout(entirePanel, BoxLayout.Y_AXIS));		
		entirePanel.add(createInstructionsPanel());
		entirePanel.add(createRegCodePanel());
		entirePanel.add(createRegKeyPanel());
		entirePanel.add(Box.createVerticalGlue());
		entirePanel.add(createButtonPanel());
    // This preferred size is what pack uses for the content area.
    entirePanel.setPreferredSize(new Dimension(400, 400));
    entirePanel.setMaximumSize(new Dimension(400, 500));

		// build content
		getContentPane().setLayout(new BorderLayout());		
		getContentPane().add(entirePanel, BorderLayout.CENTER);			
	}
	
	private JPanel createInstructionsPanel() {		
		// The HTML markup lets a single JLabel show the three steps as separate paragraphs with
		// bold headings.
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		sb.append("<p><b>Step 1.</b> Copy the contents of the 'Registration Code' box below, then ");
		sb.append("click on the 'Get Registration Key' button. Your web browser will open to ");
		sb.append("www.registration.example.</p>");
		sb.append("<p><b>Step 2.</b> Login or join www.registration.example (free). At the Lucid3 Player ");
		sb.append("registration page paste your registration code into the form and click on the ");
		sb.append("'Submit' button.</p>");
		sb.append("<p><b>Step 3.</b> Copy the registration key displayed on the registration form, and ");
		sb.append("paste it into the 'Registration Key' box below. The 'Register' button will be ");
		sb.append("enabled if the key is valid. Click on the 'Register' button to complete ");
		sb.append("the registration process.</p>");
		sb.append("</html>");
    JLabel instructionsLabel = new JLabel(sb.toString());
    
		JPanel instructionsPanel = new JPanel();
		instructionsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));	
		instructionsPanel.setLayout(new BoxLayout(instructionsPanel, BoxLayout.X_AXIS));		
    instructionsPanel.add(instructionsLabel);
		return instructionsPanel;
	}	
	
	
	private JPanel createRegCodePanel() {		
	  JLabel regCodeLabel = new JLabel("Registration Code: ");
		regCodeTextArea = new JTextArea();
		// Not editable, so the generated code cannot be altered, but it can still be selected and
		// copied.
		regCodeTextArea.setEditable(false);
		// Wraps at any character rather than at word breaks, so a long unbroken code string folds
		// at the edge instead of needing the horizontal scrollbar, which the scroll pane turns
		// off.
		regCodeTextArea.setLineWrap(true);
		regCodeTextArea.setWrapStyleWord(false);
    

    // Add popup menu for copy and select all.
		regCodeTextArea.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				// A new popup is built on each right-button (BUTTON3) press; other buttons fall
				// through to normal selection.
				if (me.getButton() == MouseEvent.BUTTON3) {
          // Add 'Copy' menu item.
					JMenuItem copyItem = new JMenuItem(new DefaultEditorKit.CopyAction());
					copyItem.setText("Copy");
					copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
					copyItem.setMnemonic(KeyEvent.VK_C);
          // Add 'Select All' menu item.
					JMenuItem selectAllItem = new JMenuItem();
          selectAllItem.setText("Select All");
					selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
          selectAllItem.setMnemonic(KeyEvent.VK_A);
          selectAllItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
              // Selects directly on this area rather than through an editor-kit action.
              regCodeTextArea.selectAll();
            }
          });    
					// Build popup menu.
					JPopupMenu popupMenu = new JPopupMenu();
					popupMenu.add(copyItem);
          popupMenu.add(selectAllItem);
          popupMenu.show(regCodeTextArea, me.getX(), me.getY());
				}
			}
		}
		);    
    
		// Configure container.
		JScrollPane regCodeScrollPane = new JScrollPane(
				regCodeTextArea,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
		);
    
    JPanel regCodePanel = new JPanel(new BorderLayout());
    regCodePanel.setBorder(new EmptyBorder(5, 5, 5, 5));		
    regCodePanel.add(regCodeLabel, BorderLayout.NORTH);
		regCodePanel.add(regCodeScrollPane, BorderLayout.CENTER);

    // A preferred height of 100 and a maximum of 150 bound how tall this row can grow inside the
    // vertical BoxLayout.
    regCodePanel.setPreferredSize(new Dimension(400, 100));
    regCodePanel.setMaximumSize(new Dimension(400, 150));

    return regCodePanel;
	}	
  	
	private JPanel createRegKeyPanel() {		
	  JLabel regKeyLabel = new JLabel("Registration Key: ");
		regKeyTextArea = new JTextArea();
		regKeyTextArea.setLineWrap(true);
		regKeyTextArea.setWrapStyleWord(false);
		// Registering this dialog makes every change to the key text re-run validation through the
		// DocumentListener methods below.
		regKeyTextArea.getDocument().addDocumentListener(this);
    
    // Add popup menu for paste.
		regKeyTextArea.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				// Same right-button popup pattern as the code area, but it offers only Paste,
				// since this area takes input.
				if (me.getButton() == MouseEvent.BUTTON3) {
					// Add 'Paste' menu item.
					JMenuItem pasteItem = new JMenuItem(new DefaultEditorKit.PasteAction());
					pasteItem.setText("Paste");
					pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
					pasteItem.setMnemonic(KeyEvent.VK_P);
					// Build popup menu.
					JPopupMenu popupMenu = new JPopupMenu();
					popupMenu.add(pasteItem);
					popupMenu.show(regKeyTextArea, me.getX(), me.getY());
				}
			}
		}
		);
    
		// Configure container.
		JScrollPane regKeyScrollPane = new JScrollPane(
				regKeyTextArea,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
		);
    JPanel regKeyPanel = new JPanel(new BorderLayout());
    regKeyPanel.setBorder(new EmptyBorder(5, 5, 5, 5));		
    regKeyPanel.add(regKeyLabel, BorderLayout.NORTH);
		regKeyPanel.add(regKeyScrollPane, BorderLayout.CENTER);
    regKeyPanel.setPreferredSize(new Dimension(400, 100));
    regKeyPanel.setMaximumSize(new Dimension(400, 150));
		
		return regKeyPanel;
	}
	
	
	
	private JPanel createButtonPanel()	{
		
		// Create 'Get Registration Key' button.
		regKeyButton = new JButton("Get Registration Key");
		// Enabled from the start, because opening the page needs nothing from the user.
		regKeyButton.setEnabled(true);
		regKeyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				openRegistrationPage();				
			}
		}
		);
		
		// Create 'Register' button.
		registerButton = new JButton("Register");
		registerButton.setEnabled(false);
		registerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {		
       	// Parses, validates and saves again, then closes this dialog whatever the outcome.
       	saveRegKeyFile2();
			}
		}
		);
   
		// Create 'Cancel' button.
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
         // Closes without saving anything.
         dispose();
			}
		}
		);
         
		JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));   
    buttonPanel.add(regKeyButton);
		buttonPanel.add(registerButton);		
		buttonPanel.add(cancelButton);		
    return buttonPanel;
	}
	
	
	private void populateRegCode() {		
    // Create and populate reg file.
		RegistrationFile regReg = new RegistrationFile();
		// Records application name, user, organisation, version, product id, platform and local
		// host name, so the generated code identifies both the product and the machine.
		regReg.setAppName(appManager.getFileBaseName());
		regReg.setUserName(appManager.getUserName());
		regReg.setOrganisation(appManager.getCompanyName());
		regReg.setAppVersion(appManager.getVersionString());
		regReg.setProductId(appManager.getProductId());
    regReg.setPlatform(AppCentralManager.getPlatform());
    try {
      regReg.setHostName(InetAddress.getLocalHost().getHostName());
    } catch (Exception e) {
      regReg.setHostName("Error");
    }
    
    // Encrypt reg file.
    String preCrypt = RegistrationFileWriter.serialize(regReg, appManager.getRegistrationReaderKey());
		// The user copies the result of normalizeContent, not the raw serialized string.
		String postCrypt = Common.normalizeContent(preCrypt);
		       
		// Set reg code text area.
		regCodeTextArea.setText(postCrypt);
    // Puts the caret at the start so the scroll pane shows the top of a long code.
    regCodeTextArea.setCaretPosition(0);
	}
	
  	
	/**
	 * Parses the trimmed key with the reader key and checks it with a validator built from the
	 * file base name and the validator key. The button is enabled only when parsing returns
	 * non-null and validate returns true. Null, invalid or throwing input, such as an empty or
	 * half-pasted key, disables it.
	 */
	private void checkRegKeyValid2() {			
		try	{

			// Trimming keeps stray spaces or newlines around a pasted key from reaching the
			// parser.
			String regKeyStr = regKeyTextArea.getText().trim();
						
			// Read in registration file and validate.
			RegistrationFile regReg = RegistrationFileReader.parseString3(regKeyStr, appManager.getRegistrationReaderKey());
			RegistrationFileValidator regRegVal = new RegistrationFileValidator(appManager.getFileBaseName(), appManager.getRegistrationValidatorKey());

			// If valid, make register button available.
			if (regReg != null && regRegVal.validate(regReg)) {
				registerButton.setEnabled(true);
			}
      
			// Otherwise, disable register button.
			else {
				registerButton.setEnabled(false);
			}
		}
		catch (Exception e) {
      // Any exception from parsing or validation is logged and treated as an invalid key.
      log.error("checkRegKeyValid(): Exception: " + e.toString());
			registerButton.setEnabled(false);
		}
	}
	
	

	
	/**
	 * Repeats the parse and validation instead of relying on the button state, and writes the
	 * parsed RegistrationFile only when both pass. The path joins the settings directory, the
	 * platform separator, the file base name and ".registration"; for example, "cfg" and "app"
	 * give "cfg/app.registration" where the separator is '/'. The dialog is disposed in every
	 * case.
	 */
	private void saveRegKeyFile2() {
		try	{
			String regKeyStr = regKeyTextArea.getText().trim();
			
			// Read in registration file.
			RegistrationFile regReg = RegistrationFileReader.parseString3(regKeyStr, appManager.getRegistrationReaderKey());
			RegistrationFileValidator regRegVal = new RegistrationFileValidator(appManager.getFileBaseName(), appManager.getRegistrationValidatorKey());

      // Validate reg file.
			if (regReg != null && regRegVal.validate(regReg)) {
        // Save reg key file.
				RegistrationFileWriter.writeFile3(regReg, new File(new StringBuffer().append(AppCentralManager.getSettingsDirectory()).append(File.separatorChar).append(appManager.getFileBaseName()).append(".registration").toString()), appManager.getRegistrationReaderKey());
			}

      // Close dialog.
			
			dispose();
		}
		catch (Exception e) {
      // A failure is logged, and the dialog closes just as it does on success.
      log.error("saveRegKeyFile(): Exception: " + e.toString());
      dispose();
		}
	}
	
	
	
	/**
	 * Opens the registration page in the default browser; if launching throws, a message asks the
	 * user to open the browser manually, and this dialog stays open.
	 */
	private void openRegistrationPage() {
		try {
			BrowserLauncher.openUrl("http://www.registration.example/player/register.aspx");
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(
					this, 
					"Unable to open http://www.registration.example/player/register.aspx,\nplease open your browser manually.",
					"Error Launching Web Browser",
					JOptionPane.ERROR_MESSAGE 
			);			
		}     
	}	
	
	/**
	 * Each of the three callbacks checks that the event came from the key area's document and then
	 * re-checks the whole text, not only the changed part.
	 */
	public void changedUpdate(DocumentEvent de)	{
		if (de.getDocument().equals(regKeyTextArea.getDocument())) {
			checkRegKeyValid2();
		}
	}
	
	/**
	 * Fires on typing and pasting, so the button updates as soon as a complete key has been
	 * pasted.
	 */
	public void insertUpdate(DocumentEvent de)	{
		if (de.getDocument().equals(regKeyTextArea.getDocument())) {
			checkRegKeyValid2();
		}
	}
	
	/**
	 * Fires on deletions, so clearing or cutting the key disables the button again.
	 */
	public void removeUpdate(DocumentEvent de)	{
		if (de.getDocument().equals(regKeyTextArea.getDocument())) {
			checkRegKeyValid2();
		}
	}
	
}
