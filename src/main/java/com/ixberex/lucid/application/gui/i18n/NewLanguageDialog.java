package com.ixberex.lucid.application.gui.i18n;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.gui.EscKeySmartJDialog;
import com.ixberex.application.i18n.LocaleUtils;
import com.ixberex.lucid.core.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Implements a dialog for choosing a new language for the application.
 *
 * @see EscKeySmartJDialog
 */
public class NewLanguageDialog extends EscKeySmartJDialog {

    private JComboBox localesComboBox;
    private JTextField variantTextField;
    private JButton newButton;
    private JButton cancelButton;
    private Locale currentLocale;
    private String languageFindName;
    private Locale[] existingLocales;
    private Locale newLocale;
    private boolean cancelled = true;


    /**
     * Creates a new NewLanguageDialog.
     *
     * @param appManager The <code>AppCentralManager</code> instance.
     * @param parent The parent of the dialog.
     */
    public NewLanguageDialog(AppCentralManager appManager, JDialog parent) {
        // The two numbers go to the base dialog constructor as given; the real size comes from
        // pack() below, once the layout has been built.
        super(appManager, 200, 100);
        this.currentLocale = appManager.getLocale();
        this.languageFindName =
            appManager.getStringAppSetting("language_resources_find_name");

        // The layout must exist before pack(), otherwise pack() would size an empty content pane.
        initLayout();
        pack();
        setLocationRelativeTo(parent);
        setModal(true);
        setResizable(false);
        setTitle(appManager.getLanguageString("new_language_dialog_title"));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }


    /**
     * Sets up the dialog layout.
     */
    private void initLayout() {
        // Set up the available locales list
        String availableText =
            appManager.getLanguageString("new_language_dialog_available_locales");
        JLabel localesLabel = new JLabel(availableText);
        localesComboBox = new JComboBox();

        JPanel localesPanel = new JPanel(new BorderLayout());
        localesPanel.add(localesLabel, BorderLayout.NORTH);
        localesPanel.add(localesComboBox, BorderLayout.CENTER);

        // Set up the variant tag text field
        String variantText = appManager.getLanguageString("new_language_dialog_variant");
        JLabel variantLabel = new JLabel(variantText);
        variantTextField = new JTextField();

        JPanel variantPanel = new JPanel(new BorderLayout());
        variantPanel.add(variantLabel, BorderLayout.NORTH);
        variantPanel.add(variantTextField, BorderLayout.CENTER);


        // Set up the main panel
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        mainPanel.add(localesPanel, BorderLayout.NORTH);
        mainPanel.add(variantPanel, BorderLayout.SOUTH);

        // Set up the new button
        newButton = new JButton(appManager.getLanguageString("new_button"));
        newButton.addActionListener(new ActionListener() {
                                            public void actionPerformed(ActionEvent e) {
                                                doNewAction();
                                            }
                                        });
        // Set up the cancel button
        cancelButton = new JButton(appManager.getLanguageString("cancel_button"));
        cancelButton.addActionListener(new ActionListener() {
                                               public void actionPerformed(ActionEvent e) {
                                                   doCancelAction();
                                               }
                                           });

        // Set up the button panel
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(newButton);
        buttonPanel.add(cancelButton);

        // Set up the dialog
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }


    /**
     * Populates the available locales combo box with available
     * <code>Locale</code>.
     */
    private void populateLocales() {
        // Determine what locales are already available for this language
        this.existingLocales = LocaleUtils.getExistingLocales(languageFindName);

        // Get the installed locales in the virtual machine
        Locale[] allAvailableLocales = Locale.getAvailableLocales();

        // Sort the installed locales
        Arrays.sort(allAvailableLocales, new Comparator() {
                        public int compare(Object o1, Object o2) {
                            Locale l1 = (Locale)o1;
                            Locale l2 = (Locale)o2;
                            return
                                l1.getDisplayName(currentLocale).compareTo(
                                    l2.getDisplayName(currentLocale));
                        }
                    });

        // Add the sorted installed locales to the combo box
        for (int i = 0 ; i < allAvailableLocales.length; i++) {
            // The box is cleared before the first item is added, so repeated calls do not append
            // the full list again.
            if (i == 0) {
                localesComboBox.removeAllItems();
            }
            localesComboBox.addItem(new ComboLocale(allAvailableLocales[i]));
        }
    }


    /**
     * Gets the current cancelled state of this object.
     *
     * @return The current value of cancelled.
     */
    public boolean getCancelled() {
        return this.cancelled;
    }


    /**
     * Sets the current cancelled state of this object.
     *
     * @param cancelled New value of cancelled.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }


    /**
     * Returns the user selected locale.
     *
     * @return Returns the new locale to create.
     */
    public Locale getNewLocale() {
        return newLocale;
    }


    /**
     * Sets the user selected locale
     *
     * @param newLocale The <code>Locale</code> to set.
     */
    public void setNewLocale(Locale newLocale) {
        this.newLocale = newLocale;
    }


    /**
     * Returns the language find name.
     *
     * @return Returns the current language find name.
     */
    public String getLanguageFindName() {
        return languageFindName;
    }


    /**
     * Sets the language find name.  It is used to look up the locales
     * that already exist for this language.
     *
     * @param languageFindName The language find name.
     */
    public void setLanguageFindName(String languageFindName) {
        this.languageFindName = languageFindName;
    }


    /**
     * Called when the new button has been clicked.
     */
    public void doNewAction() {
        // Grab the selected locale
        ComboLocale comboLocale =
            (ComboLocale)localesComboBox.getSelectedItem();
        // This assumes an item is selected; the box is filled from Locale.getAvailableLocales(),
        // so it is not expected to be empty once shown.
        Locale l = comboLocale.getLocale();

        // Check if there is a variant
        if (StringUtils.isNotBlank(variantTextField.getText())) {
            String tempVariant = variantTextField.getText().trim();
            boolean isValid = true;

            // Check to make sure the variant follows the maximum length rules
            if (tempVariant.length() > 8) {
                isValid = false;
            }

            // Check to make sure the variant consists of letters only
            for (int i = 0; isValid && i < tempVariant.length(); i++) {
                // Only ASCII A-Z and a-z are accepted. The range 'A'..'z' also contains the six
                // characters between 'Z' and 'a', which the next test removes.
                if ((tempVariant.charAt(i) < 'A') || (tempVariant.charAt(i) > 'z')) {
                    isValid = false;
                } else if ((tempVariant.charAt(i) > 'Z') && (tempVariant.charAt(i) < 'a')) {
                    isValid = false;
                }
            }

            if (!isValid) {
                // An invalid variant has been specified, so complain loudly
                JOptionPane.showMessageDialog(this,
                                              appManager.getLanguageString("new_language_dialog_error_invalid_variant"),
                                              appManager.getLanguageString("new_language_dialog_error_title"),
                                              JOptionPane.ERROR_MESSAGE);
                return;
            } else {
                // A valid variant has been specified, so create a new locale
                l = new Locale(l.getLanguage(), l.getCountry(), tempVariant);
            }
        }

        // Check to see if the combination of parameters are unique
        boolean isUnique = true;

        // The JVM default locale always counts as existing, even when it is not among the existing
        // locales found.
        if (!l.equals(Locale.getDefault())) {
            // existingLocales is filled in populateLocales(), so this depends on the dialog having
            // been shown first.
            for (int i = 0; i < existingLocales.length; i++) {
                if (l.equals(existingLocales[i])) {
                    isUnique = false;
                    break;
                }
            }
        } else {
            isUnique = false;
        }

        if (!isUnique) {
            // A locale has been specified that already exists
            JOptionPane.showMessageDialog(this,
                                          appManager.getLanguageString("new_language_dialog_error_locale_exists"),
                                          appManager.getLanguageString("new_language_dialog_error_title"),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Set the new locale
        setNewLocale(l);

        // Perform some necessary cleanup
        setCancelled(false);
        // Closing goes through WINDOW_CLOSING so that DISPOSE_ON_CLOSE disposes the dialog the
        // same way as the window close box does.
        this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }


    /**
     * Called when the cancel button has been clicked.
     */
    public void doCancelAction() {
        // Perform some necessary cleanup
        setCancelled(true);
        // The cancelled flag is set before the window is closed, so a caller that continues after
        // the modal call returns already sees it.
        this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }


    /**
     * Displays or hides the dialog box.  If the contents of the dialog
     * need to be updated, this takes care of it.
     *
     * @param isVisible Indicates whether the dialog should be displayed.
     */
    public void setVisible(boolean isVisible) {
        // The list is filled before super.setVisible, because a modal dialog blocks inside that
        // call until it closes.
        if (isVisible) {
            // Populate the dialog
            populateLocales();
        }

        super.setVisible(isVisible);
    }


    /**
     * The ComboLocale class.  This class provides an easy to read
     * <code>Locale</code> for a <code>JComboBox</code>.
     */
    class ComboLocale {
        private Locale locale;

        /**
         * Creates a new ComboLocale object.
         *
         * @param l The <code>Locale</code> to represent in the combo box.
         */
        public ComboLocale(Locale l) {
            locale = l;
        }

        /**
         * Returns the locale of this <code>ComboLocale</code> object.
         *
         * @return The <code>Locale</code> of this object.
         */
        public Locale getLocale() {
            return locale;
        }

        /**
         * Returns the <code>String</code> representation of this
         * <code>ComboLocale</code> object, the display name of the locale
         * in the current locale of the application.
         *
         * @return A nicely formatted <code>String</code> for this
         * <code>ComboLocale</code> object.
         */
        public String toString() {
            // The label is the locale's display name in the application's current locale, which is
            // also the sort key.
            StringBuffer buf = new StringBuffer();
            buf.append(locale.getDisplayName(currentLocale));

            return buf.toString();
        }
    }
}
