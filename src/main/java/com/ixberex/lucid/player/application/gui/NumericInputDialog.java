package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.score.NumericScoreDataValue;
import com.ixberex.lucid.core.score.ScoreUnit;
import com.ixberex.lucid.core.score.ScoreUnitPrefix;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.core.NumericScoreInputHolder;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

//==================================================================================

public class NumericInputDialog extends JDialog
{
	//------------------------------------------------------------------------------
	private PlayerManager playManager = null;
	private CoreFeature featureItem = null;

	private NumericScoreDataValue min = null;
	private NumericScoreDataValue max = null;

	private JTextField valueInputField = null;

	//------------------------------------------------------------------------------

	public NumericInputDialog(PlayerManager playManager, CoreFeature featureItem)
	{
		// The dialog is modal and owned by the main frame, so the caller blocks until it closes.
		super(playManager.frameParent, true);

		this.playManager = playManager;
		this.featureItem = featureItem;

		NumericScoreDataValue[] minMax =
								playManager.playerKey.computeNumericRange(featureItem);
		// Element 0 is the lower limit and element 1 the upper; a NaN in either drops the range
		// from the prompt.
		min  = minMax[0];
		max  = minMax[1];

		initComponents();
		pack();

		String title =
					StringUtils.removeAngleBracketed(featureItem.getName());
		if(StringUtils.isNotBlank(title))
			setTitle(title);
		else
			setTitle(StringUtils.removeAngleBracketed(featureItem.getName()));

		setLocationRelativeTo(playManager.frameParent);
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	//------------------------------------------------------------------------------

	private void initComponents()
	{
		String prompt =
			playManager.getLanguageString("numeric_input_dialog_enter_value");

		// If min and max numeric limits are specified, append the min
		// and max to the prompt message.

		if(!Double.isNaN(min.getValue()) && !Double.isNaN(max.getValue()))
		{
			prompt = prompt + " between " +
							min.toString() +
												" and " +
							max.toString();

		}

		JLabel promptLabel = new JLabel(prompt);

		JPanel promptPanel = new JPanel();
		promptPanel.add(promptLabel);


		valueInputField = new JTextField();
		// The field is prefilled with the text last entered for this feature, so the user can edit
		// it.
		valueInputField.setText(playManager.playerKey.getNumericInputText(featureItem.getId()));

		// Make the ENTER key in the value text field
		// perform the OK action.

		valueInputField.addActionListener
			(new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						doOkAction();
					}
				}
		);

		// Construct the units string.

		String units = "";
		// A unit code of 0 leaves the units label empty. Code 127 takes the feature's trimmed
		// custom unit text, and any other code is looked up as a symbol; both get the prefix
		// symbol in front.
		if(featureItem.getBaseUnit() != 0)
		{
			String scoreUnitPrefix =

							ScoreUnitPrefix.getSymbol(featureItem.getUnitPrefix());

			if(featureItem.getBaseUnit() == ScoreUnit.OTHER)
			{
				units = scoreUnitPrefix.concat(featureItem.getOtherUnit().trim());
			}
			else
			{
				units = scoreUnitPrefix.concat(ScoreUnit.getSymbol(featureItem.getBaseUnit()));
			}
		}

		JLabel unitsLabel = new JLabel(units);
		unitsLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

		JPanel valuePanel = new JPanel(new BorderLayout());
		valuePanel.setBorder(new EmptyBorder(3, 3, 3, 3));

		valuePanel.add(valueInputField, BorderLayout.CENTER);
		valuePanel.add(unitsLabel, BorderLayout.EAST);

		JButton okButton = new JButton(playManager.getLanguageString("ok_button"));

		okButton.addActionListener
			(new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						doOkAction();
					}
				}
			);

		JButton cancelButton = new JButton(playManager.getLanguageString("cancel_button"));

		cancelButton.addActionListener
			(new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						doCancelAction();
					}
				}
			);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(new EmptyBorder(3, 3, 3, 3));
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		GridBagLayout gridBagLayout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		c.anchor = GridBagConstraints.NORTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;

		JPanel contentPanel = new JPanel()
		{
			{
				// Close on ESCAPE

				getActionMap().put("cancel",
										new AbstractAction()
											{
												public void actionPerformed(ActionEvent event)
												{
													doCancelAction();
												}
											}
				);

				// Binding on the ancestor of the focused component makes ESCAPE cancel whichever
				// child has focus.
				getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put
									(
										KeyStroke.getKeyStroke
													(
														KeyEvent.VK_ESCAPE,
														0
													),
										"cancel"
									);
			}
		};

		contentPanel.setLayout(gridBagLayout);

		gridBagLayout.setConstraints(promptPanel, c);
		contentPanel.add(promptPanel);

		gridBagLayout.setConstraints(valuePanel, c);
		contentPanel.add(valuePanel);

		gridBagLayout.setConstraints(buttonPanel, c);
		contentPanel.add(buttonPanel);

		setContentPane(contentPanel);
	}

	//------------------------------------------------------------------------------

	protected void doCancelAction()
	{
		// Sending WINDOW_CLOSING routes cancel through the normal close path, so DISPOSE_ON_CLOSE
		// disposes the dialog.
		dispatchEvent
				(new WindowEvent(NumericInputDialog.this,
				  WindowEvent.WINDOW_CLOSING));
	}

	//------------------------------------------------------------------------------

	protected void doOkAction()
	{
		// The finally always disposes the dialog. After OK it closes even on a parse error, once
		// the error box has been shown.
		try
		{
			// Un-rank the feature value if its input
			// value currently valid (has been ranked).

			if(playManager.playerKey.getSelectedFeatureIds().get(featureItem.getId().intValue()) &&
			   valueInputField.getText().trim().length() == 0)
				playManager.chooseFeature(featureItem);

			// Rank the feature value based on the input value.

			if(valueInputField.getText().trim().length() > 0)
			{
				// The old score is cleared only once the new input parses, so input that fails to
				// parse keeps the previous score.
				ArrayList errorList = new ArrayList();

				int polyCode = 0;
				double lowerInputValue = Double.NaN;
				double upperInputValue = Double.NaN;

				int lowerDecimals = 0;
				int upperDecimals = 0;

				String input =
						valueInputField.getText().trim();

				// Default error message.
				String parseError = "";

				// Try to parse the whole input as a single value.

				double value = parseValue(input, parseError);

				// When the whole input is one number, polyCode stays 0 and the upper value stays
				// NaN. A leading sign such as "-5" parses as a single number here.
				if(!Double.isNaN(value))
				{
					// Single value seen (no poly code)
					lowerDecimals = countDecimals(input);

					lowerInputValue = value;
				}
				else
				{
					// Poly code seen, so parse for
					// poly code type.

					StringTokenizer st =
								new StringTokenizer(markRangeSeparator(input), "><=\0");

					// The tokenizer drops every '>', '<', '=' and the '-' that separates a range.
					// "2-5" gives two tokens, a range, and ">=3" gives one. Input with no value,
					// such as "=", is reported as having no input values.
					if(st.countTokens() == 2 || st.countTokens() == 1)
					{
						if(st.countTokens() == 2)
						{
							polyCode = 1;

							// A range needs the '-' operand
							if(input.indexOf("-") < 0)
								errorList.add("No range function operand found");

							// Parse the range lower value.
							String itemVal = st.nextToken();

							// Default error message.
							String preError = "";

							value = parseValue(itemVal, preError);
							if(Double.isNaN(value))
							{
								if(preError.trim().length() > 0)
									errorList.add(preError.trim());
								else
									errorList.add("Range lower value is invalid");
							}
							else lowerDecimals = countDecimals(itemVal);

							// Record the lower value
							lowerInputValue = value;

							// Parse the range upper value.
							itemVal = st.nextToken();

							// Default error message.
							preError = "";

							value = parseValue(itemVal, preError);

							if(Double.isNaN(value))
							{
								if(preError.trim().length() > 0)
									errorList.add(preError.trim());
								else
									errorList.add("Range upper value is invalid");
							}
							else upperDecimals = countDecimals(itemVal);

							// Record the upper value
							upperInputValue = value;
						}
						else
						{
							// With one token, polyCode comes from the leading characters: ">" is
							// 2, ">=" is 3, "<" is 4 and "<=" is 5. Any other form keeps 0.
							if(input.indexOf(">") == 0)
							{
								if(input.indexOf("=") == 1)
									polyCode = 3;
								else
									polyCode = 2;
							}
							else if(input.indexOf("<") == 0)
							{
								if(input.indexOf("=") == 1)
									polyCode = 5;
								else
									polyCode = 4;
							}

							// Parse the value.
							String itemVal = st.nextToken();

							// Default error message.
							String preError = "";

							// Parse the value
							value = parseValue(itemVal, preError);

							// Set the input value
							if(Double.isNaN(value))
							{
								if(preError.trim().length() > 0)
									errorList.add(preError.trim());
								else
									errorList.add("Input value is invalid");
							}
							else lowerDecimals = countDecimals(itemVal);

							lowerInputValue = value;
						}
					}
					else
					{
						errorList.add("Function operand has no input values");
					}
				}

				// All errors are collected first so that a single message box lists every problem.
				if(errorList.size() > 0)
				{
					// Parsing of input failed.
					// Display all errors in a message box.

					StringBuffer message = new StringBuffer();

					message.append(playManager.getLanguageString("numeric_input_dialog_error_parsing_input"));

					for(int i = 0; i < errorList.size(); i++)
					{
						message.append("- " + errorList.get(i) + "\n");
					}

					JOptionPane.showMessageDialog(
										this,
										message.toString(),
										playManager.getLanguageString("numeric_input_dialog_error_parsing_input_title"),
										JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					// Input parsed, so create numeric score holder
					// and inject the new input score value.

					// Create an input score holder.

					NumericScoreInputHolder holder =
						new NumericScoreInputHolder(
								new NumericScoreDataValue(
											lowerInputValue,
											lowerDecimals),
								new NumericScoreDataValue(
											upperInputValue,
											upperDecimals),
								(byte)polyCode);

					// Apply the new score input.

					if(playManager.playerKey.getSelectedFeatureIds().get(featureItem.getId().intValue()))
						playManager.chooseFeature(featureItem);

					playManager.chooseFeatureWithScore(featureItem, holder);
				}
			} // Value input not empty
		}
		finally
		{
			dispose();
		}
	}

	//------------------------------------------------------------------------------
	
	private int countDecimals(String input)
	{
		// This counts the digits after the first '.', so "3.25" gives 2, ".5" gives 1 and "12"
		// gives 0.
		int d = 0;
		
		int p = input.indexOf(".");
		if(p >= 0)
			d = input.length() - (p + 1);
		
		return d;
	}
	
	//------------------------------------------------------------------------------

	private String markRangeSeparator(String input)
	{
		// The first '-' that follows a value, not a sign position, separates a range.
		for(int i = 1; i < input.length(); i++)
		{
			if(input.charAt(i) == '-' && "><-=".indexOf(input.charAt(i - 1)) < 0)
				return input.substring(0, i) + '\0' + input.substring(i + 1);
		}
		return input;
	}

	//------------------------------------------------------------------------------

	private double parseValue(String input, String error)
	{
		// This returns NaN for text that will not parse. Values outside the limits widened by 1 on
		// each side are still returned unchanged.
		double value = Double.NaN;

		try{ value = Double.parseDouble(input); }
		catch(NumberFormatException e){}

		// Check the value is within the limit
		if(Double.isNaN(value) ||
		   value < min.getValue() - 1.0 ||
		   value > max.getValue() + 1.0 ||
		   Double.isNaN(value)
		   )
		{
			String err = error +
						   playManager.getLanguageString("numeric_input_dialog_range_error");

			err = err + " " + min + " " + playManager.getLanguageString("and") + " " + max;
		}

		return value;
	}

	//------------------------------------------------------------------------------
}
