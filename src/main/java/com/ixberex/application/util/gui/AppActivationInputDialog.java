/*
 * Modal Swing dialog that collects a user's name, email address, organisation and a four-part
 * serial number, pre-fills them from an existing registration file that validates, and on OK
 * writes a new registration file to the settings directory. The constructor builds the form first,
 * then loads the file, then packs and centres the window. OK validates every input, shows all
 * failures in one error box, saves, sets regFileCreated and disposes, while Cancel clears the flag
 * and disposes. Key releases on the serial parts move focus to the next part once a part is full
 * of digits, and callers read getRegFileCreated after the modal dialog returns.
 */
package com.ixberex.application.util.gui;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.util.ActivationUtils;
import com.ixberex.application.util.RegistrationFile;
import com.ixberex.application.util.RegistrationFileReader;
import com.ixberex.application.util.RegistrationFileValidator;
import com.ixberex.application.util.RegistrationFileWriter;
import com.ixberex.application.util.SerialNumberValidator;
import com.ixberex.core.util.CBITStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.text.ParseException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Displays a UI to input user details and save the registration file.
 */
public class AppActivationInputDialog extends JDialog implements KeyListener {

	private AppCentralManager appManager;
	/**
	 * Starts false and is changed only by the OK and Cancel handlers, so it stays false when the
	 * dialog is closed without pressing OK.
	 */
	private boolean regFileCreated;
	private JTextField userNameInput;
	private JTextField userOrganisationInput;
	private JTextField userEmailInput;
	/**
	 * The four serial parts hold 5, 4, 4 and 4 digits and are joined in this order into one
	 * 17-character serial.
	 */
	private JTextField serialNumberText1;
	private JTextField serialNumberText2;
	private JTextField serialNumberText3;
	private JTextField serialNumberText4;

	public AppActivationInputDialog(AppCentralManager appManager, JFrame parentFrame) {
		
		super(parentFrame);
		
		this.appManager = appManager;
		this.regFileCreated = false;
		
		setTitle(appManager.getLanguageString("app_activation_input_dialog_title"));
		// Being modal, setVisible(true) blocks the caller until dispose, so the caller can read
		// getRegFileCreated straight afterwards.
		setModal(true);
	
		getContentPane().setLayout(new FlowLayout());
		getContentPane().add(createFormPanel());
		
		// Must come after createFormPanel, because it writes into the text fields that method
		// creates.
		loadRegistrationFile();
		
		// Packing before centring gives getWidth and getHeight their laid-out values.
		pack();
		
		//center the dialog in the screen.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// For example, a 1920x1080 screen and a 400x300 dialog give a location of (760, 390).
		setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
	}
	
	/**
	 * True only after OK passed validation and saveRegistrationFile returned.
	 */
	public boolean getRegFileCreated() {
		return this.regFileCreated;
	}
	
	/**
	 * Checks every field rather than stopping at the first failure, adding one localized message
	 * per failed check, so the user sees all problems at once; returns true only when no message
	 * was added.
	 */
	private boolean validateInputs() {
		String validationResults = "";
		
		if (userNameInput.getText().trim().length() == 0) {
			validationResults = validationResults + appManager.getLanguageString("app_activation_input_dialog_invalid_name");
		}
		
		if (userOrganisationInput.getText().trim().length() == 0) {
			// A newline is added only when an earlier message exists, so the list never starts
			// with a blank line.
			if (validationResults.length() > 0) {
				validationResults = validationResults + "\n";
			}
			validationResults = validationResults + appManager.getLanguageString("app_activation_input_dialog_invalid_organisation");
		}

		if (!isEmailValid()) {
			if (validationResults.length() > 0) {
				validationResults = validationResults + "\n";
			}
			validationResults = validationResults + appManager.getLanguageString("app_activation_input_dialog_invalid_email_address");
		}
		
		//validate serial number.
		if (!SerialNumberValidator.isValidSerial(serialNumberText1.getText().trim()+
				serialNumberText2.getText().trim()+
				serialNumberText3.getText().trim()+
				serialNumberText4.getText().trim(), appManager.getValidatorKey())) {
			// Reached when the four trimmed parts, joined in order, are rejected by
			// SerialNumberValidator under the manager's validator key.
			if (validationResults.length() > 0) {
				validationResults = validationResults + "\n";
			}
			validationResults = validationResults + appManager.getLanguageString("app_activation_input_dialog_invalid_serial_number");
		}
		
		if (validationResults.length() > 0) {
			// The generic invalid-details text heads the box and the collected messages follow on
			// their own lines.
			JOptionPane.showMessageDialog(this, appManager.getLanguageString("app_activation_input_dialog_invalid_details") + "\n" +
					validationResults, appManager.getLanguageString("app_activation_input_dialog_invalid_details_title"), JOptionPane.ERROR_MESSAGE);
		}
		
		return (validationResults.length() == 0);
	}
	
	private JPanel createButtonPanel() {
		JPanel buttonPane= new JPanel();
		buttonPane.setLayout(new FlowLayout());
		
		JButton okButton = new JButton(appManager.getLanguageString("ok_button"));
		JButton cancelButton = new JButton(appManager.getLanguageString("cancel_button"));
		
		// On a failed validation the dialog stays open with the typed values kept; only a passing
		// form is saved and closed.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (validateInputs()) {
					saveRegistrationFile();
					// Set after the save call returns, which is why it is not set inside
					// saveRegistrationFile.
					regFileCreated = true;
					dispose();
				}
			}
		});
		
		// Cancel leaves any existing registration file untouched.
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				regFileCreated = false;
				dispose();
			}
		});
		
		buttonPane.setLayout(new FlowLayout());
		buttonPane.add(okButton);
		buttonPane.add(cancelButton);
		
		return buttonPane;
	}
	
	/**
	 * Stacks name, email, organisation, serial and buttons top to bottom, each label placed above
	 * its field by BorderLayout NORTH and SOUTH.
	 */
	private JPanel createFormPanel() {
		
		JPanel panel = new JPanel();
		userNameInput = new JTextField();
		userNameInput.setPreferredSize(new Dimension(300, 20));
		JLabel nameLabel = new JLabel();
		nameLabel.setText(appManager.getLanguageString("app_activation_input_dialog_user_name"));
		
		JPanel nameLabelPanel = new JPanel();
		nameLabelPanel.setLayout(new BorderLayout());
		nameLabelPanel.add(nameLabel, BorderLayout.NORTH);
		nameLabelPanel.add(userNameInput, BorderLayout.SOUTH);

		userEmailInput = new JTextField();
		JLabel userEmailLabel = new JLabel();
		userEmailLabel.setText(appManager.getLanguageString("app_activation_input_dialog_user_email_address"));
		
		JPanel userEmailLabelPanel = new JPanel();
		userEmailLabelPanel.setLayout(new BorderLayout());
		userEmailLabelPanel.add(userEmailLabel, BorderLayout.NORTH);
		userEmailLabelPanel.add(userEmailInput, BorderLayout.SOUTH);

		userOrganisationInput = new JTextField();
		JLabel userOrganisationLabel = new JLabel();
		userOrganisationLabel.setText(appManager.getLanguageString("app_activation_input_dialog_user_organisation"));
		
		JPanel userOrganisationLabelPanel = new JPanel();
		userOrganisationLabelPanel.setLayout(new BorderLayout());
		userOrganisationLabelPanel.add(userOrganisationLabel, BorderLayout.NORTH);
		userOrganisationLabelPanel.add(userOrganisationInput, BorderLayout.SOUTH);
		
		try {
		// The first part takes 5 digits and the others 4, matching the substring positions in
		// loadRegistrationFile; each field registers this dialog as its key listener, which drives
		// keyReleased.
		serialNumberText1 = new SerialNumberTextField(this, 5, true);
		serialNumberText2 = new SerialNumberTextField(this, 4);
		serialNumberText3 = new SerialNumberTextField(this, 4);
		serialNumberText4 = new SerialNumberTextField(this, 4);

		} catch (ParseException e) {
		}

		JPanel serialNumberTextPanel = new JPanel();
		serialNumberTextPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		serialNumberTextPanel.add(serialNumberText1);
		// The hyphen labels are for display only; the stored serial is built from the field texts
		// alone.
		JLabel line1 = new JLabel("-");
		serialNumberTextPanel.add(line1);
		serialNumberTextPanel.add(serialNumberText2);
		JLabel line2 = new JLabel("-");
		serialNumberTextPanel.add(line2);
		serialNumberTextPanel.add(serialNumberText3);
		JLabel line3 = new JLabel("-");
		serialNumberTextPanel.add(line3);
		serialNumberTextPanel.add(serialNumberText4);
		
		JLabel userSerialNumberLabel = new JLabel();
		userSerialNumberLabel.setText(appManager.getLanguageString("app_activation_input_dialog_user_serial_number"));
		
		JPanel userSerialNumberLabelPanel = new JPanel();
		userSerialNumberLabelPanel.setLayout(new BorderLayout());
		userSerialNumberLabelPanel.add(userSerialNumberLabel, BorderLayout.NORTH);
		userSerialNumberLabelPanel.add(serialNumberTextPanel, BorderLayout.SOUTH);

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(nameLabelPanel);
		panel.add(userEmailLabelPanel);
		panel.add(userOrganisationLabelPanel);
		panel.add(userSerialNumberLabelPanel);
		panel.add(createButtonPanel());
		
		return panel;
	}
	
	/**
	 * Looks for "<application name>.registration" in the settings directory, then in the user
	 * directory, and returns with the fields blank if neither exists.
	 */
	private void loadRegistrationFile() {
		/**
		 * First Check if registration file is already present in the registration directory.
		 * If present read it from there.
		 */
		File regFile = new File(AppCentralManager.getSettingsDirectory()+File.separatorChar+
				appManager.getApplicationName()+".registration");
		
		if (regFile == null || !regFile.exists()) {
			
			/**
			if registration file is not present in the registration directory, read it from the system directory.
			*/
			regFile = new File(AppCentralManager.getUserDirectory()+File.separatorChar+
					appManager.getApplicationName()+".registration");
			if (regFile == null || !regFile.exists()) {
				return;
			}
		}
		
		// Read with the registration reader key, the same key saveRegistrationFile passes to
		// writeFile3, so a file saved here can be read back.
		RegistrationFile registrationFile = RegistrationFileReader.parseFile3(regFile, appManager.getRegistrationReaderKey());
		
		RegistrationFileValidator validator = new RegistrationFileValidator(appManager.getApplicationName(), appManager.getValidatorKey());
		// Fields are filled only when the parsed file passes validation for this application name
		// and validator key.
		if (validator.validate(registrationFile)) {
			//Set values from the registration file to the UI inputs.
			userNameInput.setText(registrationFile.getUserName());
			userOrganisationInput.setText(registrationFile.getOrganisation());
			userEmailInput.setText(registrationFile.getEmailAddress());
			// Splits at 0-5, 5-9, 9-13 and 13-end to match the 5/4/4/4 fields; "12345678901234567"
			// becomes "12345", "6789", "0123", "4567".
			serialNumberText1.setText(registrationFile.getSerialNumber().substring(0, 5));
			serialNumberText2.setText(registrationFile.getSerialNumber().substring(5, 9));
			serialNumberText3.setText(registrationFile.getSerialNumber().substring(9, 13));
			serialNumberText4.setText(registrationFile.getSerialNumber().substring(13));
		}
	}

	private boolean isEmailValid() {
		
		String emailAddress = userEmailInput.getText().trim();
		
		if (emailAddress.length() == 0) {
			return false;
		} else if ((emailAddress.indexOf("@") < 0) || (emailAddress.indexOf(".") < 0) || (emailAddress.indexOf("@") > emailAddress.lastIndexOf("."))) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Saves the entered details as a registration file in the registration directory.
	 */
	private void saveRegistrationFile() {
		
		try {
		
			// Combines the typed values with application metadata from the manager, the machine id
			// and the activation date from ActivationUtils.
			RegistrationFile registrationFile = new RegistrationFile();
			registrationFile.setSerialNumber(serialNumberText1.getText().trim()+
					serialNumberText2.getText().trim()+
					serialNumberText3.getText().trim()+
					serialNumberText4.getText().trim());
			registrationFile.setAppName(appManager.getApplicationName());	
			registrationFile.setAppVersion(appManager.getVersionString());
			registrationFile.setApplicationId(appManager.getProductId());
			registrationFile.setApplicationEdition(appManager.getLicenseType());
			registrationFile.setPlatformName(AppCentralManager.getPlatform());
			registrationFile.setSystemDirectory(AppCentralManager.getUserDirectory());
			// Name and organisation pass through CBITStringUtil.sanitize, while the email address
			// is stored only trimmed.
			registrationFile.setUserName(CBITStringUtil.sanitize(userNameInput.getText().trim()));
			registrationFile.setOrganisation(CBITStringUtil.sanitize(userOrganisationInput.getText().trim()));
			registrationFile.setEmailAddress(userEmailInput.getText().trim());
			registrationFile.setMachineId(ActivationUtils.getHostname2());
			registrationFile.setActivationDate(ActivationUtils.getActivationDate());
			
			// Always written to the settings directory, which loadRegistrationFile checks first,
			// so this copy is the one found on the next load.
			RegistrationFileWriter.writeFile3(registrationFile, new File(AppCentralManager.getSettingsDirectory()+File.separatorChar+
					appManager.getApplicationName()+".registration"), appManager.getRegistrationReaderKey());
		} catch (Exception e) {
			// The exception is shown and not rethrown, so the OK handler still goes on to set the
			// flag and close.
			JOptionPane.showMessageDialog(this, "Error occured creating registration file.\n"+e.getMessage());
		}		
	}
	/**
	 * Required by KeyListener; focus handling is done on key release instead.
	 */
	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Runs on release, after the keystroke has reached the document; typing the fifth digit into
	 * part 1 moves focus to part 2, and part 4 has no next field.
	 */
	public void keyReleased(KeyEvent e) {

		if (e.getComponent().equals(serialNumberText1)) {
			if (isDigitsOfLength(serialNumberText1.getText().trim(), 5)) {
				serialNumberText2.requestFocus();
			}
		} else if (e.getComponent().equals(serialNumberText2)) {
			if (isDigitsOfLength(serialNumberText2.getText().trim(), 4)) {
				serialNumberText3.requestFocus();
			}
		} else if (e.getComponent().equals(serialNumberText3)) {
			if (isDigitsOfLength(serialNumberText3.getText().trim(), 4)) {
				serialNumberText4.requestFocus();
			}
		}
	}

	public void keyTyped(KeyEvent e) {
	}
	
	/**
	 * True only when the length matches exactly and every character is an ASCII '0' to '9'; "123a"
	 * with length 4 fails at index 3.
	 */
	private boolean isDigitsOfLength(String value, int length) {
		if (value.length() != length) {
			return false;
		}
		
		for (int i=0; i<value.length(); i++) {
			char aChar = value.charAt(i);
			if (aChar < '0' || aChar > '9') {
				return false;
			}
		}
		
		return true;
	}
}
