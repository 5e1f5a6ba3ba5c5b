package com.ixberex.application.util.gui;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.gui.EscKeySmartJFrame;
import com.ixberex.application.util.ActivationFile;
import com.ixberex.application.util.ActivationFileReader;
import com.ixberex.application.util.ActivationFileValidator;
import com.ixberex.application.util.ActivationFileWriter;
import com.ixberex.application.util.RegistrationFileReader;
import com.ixberex.application.util.RegistrationFileWriter;
import com.ixberex.core.util.Common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.log4j.Logger;

/**
 * Startup frame that offers Register or Continue. It records whether the application should run in
 * demo mode, and closing it any other way ends the process.
 */
public class AppActivationDialog extends EscKeySmartJFrame {

    private static Logger logger = Logger.getLogger(AppActivationDialog.class);

    private JButton registerButton;

    private JButton continueButton;

    private boolean inDemoMode = false;

    private boolean closed = false;

    private boolean cancelled = false;

    public AppActivationDialog(AppCentralManager inAppCentralManager) {
        super(inAppCentralManager, 100, 100);
        // Set frame icon.
        ImageIcon frameIcon = inAppCentralManager.getLanguageIcon("application_icon");
        if (frameIcon != null) {
            this.setIconImage(frameIcon.getImage());
        }
        // Create layout.
        initComponents();
        // DISPOSE_ON_CLOSE routes every window close, including Escape and the title-bar button,
        // into the dispose() override below.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(inAppCentralManager.getLanguageString("app_activation_dialog_title"));
        setResizable(false);
        pack();
        // Center on screen.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - this.getHeight()) / 2);
    }

    /**
     * @return Returns whether the Cancel button was pressed.
     */
    public boolean getCancelled() {
        return cancelled;
    }

    /**
     * @param inCancelled Whether Cancel button was pressed.
     */
    public void setCancelled(boolean inCancelled) {
        cancelled = inCancelled;
    }

    /**
     * @return Returns whether dialog has been closed e.g if Register pressed.
     */
    public boolean getClosed() {
        return closed;
    }

    /**
     * @param inClosed Whether the dialog has been closed (e.g if Register pressed).
     */
    public void setClosed(boolean inClosed) {
        closed = inClosed;
    }

    /**
     * @return Returns whether Application will run in demo mode.
     */
    public boolean getInDemoMode() {
        return inDemoMode;
    }

    /**
     * @param inInDemoMode Whether will run in demo mode.
     */
    public void setInDemoMode(boolean inInDemoMode) {
        inDemoMode = inInDemoMode;
    }

    private void initComponents() {

        // This uses the inherited appManager; the constructor argument is not stored in this
        // class.
        JLabel splashLabel = new JLabel(appManager.getLanguageIcon("splash_icon"));
        // Create a border around the splash image.
        splashLabel.setBorder(BorderFactory.createLineBorder(Color.black, 1));

        // Centre the splash image within the dialog.
        JPanel centerPanel = new JPanel();
        centerPanel.add(splashLabel);

        JPanel wrapPanel = new JPanel();
        wrapPanel.setLayout(new BoxLayout(wrapPanel, BoxLayout.Y_AXIS));
        wrapPanel.add(centerPanel);
        wrapPanel.add(createButtonPanel());

        this.getContentPane().setLayout(new FlowLayout());
        this.getContentPane().add(wrapPanel);
    }

    private JPanel createButtonPanel() {

        registerButton = new JButton(appManager.getLanguageString("app_activation_dialog_register"));
        registerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                doRegisterAction();
            }
        });
        continueButton = new JButton(appManager.getLanguageString("app_activation_dialog_continue"));
        continueButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                doContinueAction();
            }
        });

        JPanel wrapPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        wrapPanel.add(registerButton);
        wrapPanel.add(continueButton);

        return wrapPanel;
    }

    protected void doRegisterAction() {

        // Show input dialog to create the registration file.
        AppActivationInputDialog regFileDialog = new AppActivationInputDialog(
                appManager, this);
        regFileDialog.setVisible(true);
        // Attempt to activate if registration file has been created.
        if (regFileDialog.getRegFileCreated()) {
            // The result is handled as follows: 0 means activation by the web service succeeded,
            // -1 falls back to pasting the code manually, and any other value means demo mode.
            int actStatus = doActivation();
            if (actStatus == 0) {
                // Activation successful.
                setInDemoMode(false);
            }
            else if (actStatus == -1) {
                // Show the Enter Activation Code dialog, to allow user
                // to manually paste their activation code.
                AppActivationDetailsDialog actDetailsDialog = new AppActivationDetailsDialog(
                        appManager, this);
                // This call blocks because the details dialog is modal, so the flag is only read
                // after the dialog closes.
                actDetailsDialog.setVisible(true);
                // Check for active activation code.
                if (!actDetailsDialog.getActFileCreated()) {
                    // Run in DEMO mode if activation file hasn't been
                    // created.
                    setInDemoMode(true);
                }
            }
            else {
                // Activation failed, run in DEMO mode.
                setInDemoMode(true);
            }
        }
        else {
            // Run in DEMO mode if register file wasn't created.
            setInDemoMode(true);
        }
        // Show demo mode message if in demo mode.
        if (getInDemoMode()) {
            showDemoModeMessage();
        }
        // Mark as closed so that dispose() doesn't exit the program.
        setClosed(true);
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    protected void doContinueAction() {
        setInDemoMode(true);
        showDemoModeMessage();
        // Same order as in doRegisterAction: set closed, then dispatch the close, so the program
        // keeps running in demo mode.
        setClosed(true);
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    protected void doCancelAction() {
        // With cancelled set, dispose() exits the process even if closed was set earlier.
        setCancelled(true);
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    private void showDemoModeMessage() {
        // Show message that the application will run in DEMO mode.
        JOptionPane.showMessageDialog(this,
                appManager.getLanguageString("app_activation_dialog_run_in_demo_mode"),
                appManager.getLanguageString("app_activation_dialog_run_in_demo_mode_title"),
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Disposing the frame ends the program unless Register or Continue finished first and nothing
     * cancelled. For example, closing it from the title bar exits with status 0.
     */
    public void dispose() {
        // Exit the program if cancelled or not closed through Register or
        // Continue.
        if (getCancelled() || !getClosed()) {
            System.exit(0);
        }
        super.dispose();
    }

    /**
     * Activate application with newly generated registration code file.
     * 
     * @return Activation status. 0 = activation successful, -1 - activation failure, -2 =
     *         error - run in demo mode.
     */
    private int doActivation() {

        try {
            // Get the registration file and encode it.
            StringBuffer regFileName = new StringBuffer();
            regFileName.append(AppCentralManager.getSettingsDirectory()).append(File.separatorChar);
            regFileName.append(appManager.getFileBaseName()).append(".registration");
            File regFile = new File(regFileName.toString());
            String regFileText;
            // The null check always passes. A missing file shows an error and returns -2, which
            // leads to demo mode without offering manual entry.
            if ((regFile != null) && (regFile.exists())) {
                regFileText = Common.normalizeContent(RegistrationFileWriter.serialize(RegistrationFileReader.parseFile3(
                        regFile, appManager.getRegistrationReaderKey()), appManager.getRegistrationReaderKey()));
            }
            else {
                // Run in DEMO mode (Couldn't read registration code file.)
                logger.error("doActivation(): Exception opening registration file: "
                        + regFile);
                JOptionPane
                        .showMessageDialog(
                                this,
                                appManager
                                        .getLanguageString("app_activation_dialog_error_regfile_missing"),
                                appManager.getLanguageString("app_activation_dialog_error_title"),
                                JOptionPane.ERROR_MESSAGE);
                return -2;
            }
            // This logs the full encoded registration text.
            logger.debug("doActivation(): regFileText: " + regFileText);
            // Send the registration code to the activation web service.
            QName portName = new QName(
                    "http://www.activation-vendor.example/activation/", "Service");
            QName operationName = new QName(
                    "http://www.activation-vendor.example/activation/", "Activate");
            URL url = new URL(
                    "http://www.activation-vendor.example/activation2/service.asmx?WSDL");
            Service service = new Service(url, portName);
            // This is a synchronous SOAP call over plain HTTP, so the frame's event thread blocks
            // until the service answers or fails.
            Call call = (Call) service.createCall(new QName(
                    "http://www.activation-vendor.example/activation/", "ServiceSoap"),
                    operationName);
            String result = null;
            try {
                result = (String) call.invoke(new Object[] { regFileText });
            }
            catch (AxisFault axisFault) {
                String detailMessage = axisFault.getFaultString();
                JOptionPane
                        .showMessageDialog(
                                this,
                                appManager
                                        .getLanguageString("app_activation_dialog_error_activation_failed")
                                        + (detailMessage != null ? ":\n" + detailMessage
                                                : ""), appManager
                                        .getLanguageString("app_activation_dialog_error_title"),
                                JOptionPane.ERROR_MESSAGE);
                return -2;
            }
            logger.debug("doActivation(): result: " + result);
            // Import the activation code file.
            ActivationFile actFile = ActivationFileReader.parseString2(result, appManager
                    .getReaderKey());
            // Check the activation file is now valid.
            ActivationFileValidator fv = new ActivationFileValidator(appManager
                    .getFileBaseName(), appManager.getVersionMajor(), appManager.getVersionMinor(), appManager.getValidatorKey());
            // Write the validated activation file.
            if (actFile != null && fv.validate(actFile)) {
                StringBuffer actFileName = new StringBuffer();
                actFileName.append(AppCentralManager.getSettingsDirectory()).append(File.separatorChar);
                actFileName.append(appManager.getFileBaseName()).append(".activation");
                File activationFile = new File(actFileName.toString());
                try {
                    // This overwrites any existing activation file. Reaching return 0 means the
                    // code validated and was saved.
                    ActivationFileWriter.writeFile2(actFile, activationFile, appManager.getReaderKey());
                    // Activation Success!
                    return 0;
                }
                catch (Exception exc) {
                    // Unable to write activation file, run in DEMO
                    // mode.
                    logger.error("doActivation(): Exception saving activation file: "
                            + activationFile, exc);
                    JOptionPane
                            .showMessageDialog(
                                    this,
                                    appManager
                                            .getLanguageString("app_activation_dialog_error_regfile_missing"),
                                    appManager
                                            .getLanguageString("app_activation_dialog_error_title"),
                                    JOptionPane.ERROR_MESSAGE);
                    return -2;
                }
            }

            // The service answered, but the code did not parse or validate, so the caller offers
            // manual entry.
            return -1;
        }
        catch (IOException exc1) {
            // Run in DEMO mode (Couldn't get activation code from
            // web).
            exc1.printStackTrace();
            logger.error("doActivation(): Exception: " + exc1);
            return -1;
        }
        catch (Throwable exc2) {
            // Run in DEMO mode.
            exc2.printStackTrace();
            logger.error("doActivation(): Throwable: " + exc2);
            return -1;
        }
    }
}
