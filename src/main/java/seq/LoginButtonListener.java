/*
 * Handles the login button of a PasswordDialog: it copies the dialog's password text, remember
 * choice and password-mode choice into the dialog's fields, then saves them into the application's
 * ConfigSettings and closes the dialog. In password mode the length field is validated first; if
 * validation fails, nothing after it runs, and the dialog stays open with focus back on the length
 * field and its value reset to the dialog's selected length.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seq.app.Application;
import seq.utilities.ValidationException;

class LoginButtonListener implements ActionListener {
    final PasswordDialog dialog;

    private LoginButtonListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        ConfigSettings settings = Application.getSequenceDoc();
        int[] dragPos = Platform.getFlags();
        this.dialog.keyAvailable = false;
        this.dialog.keyText = new String(this.dialog.passwordField.getPassword());
        this.dialog.usingKey = this.dialog.rememberCheck.isSelected();
        this.dialog.usingPassword = this.dialog.usePasswordRadio.isSelected();
        
        try {
            if (dialog.usingPassword) {
                
                this.dialog.passwordLengthField.validateInput();
                this.dialog.passwordLength = this.dialog.passwordLengthField.getIntValue();
                settings.setPasswordLength(this.dialog.passwordLength);
                if (this.dialog.usingKey) {
                        settings.storePasswordKey(this.dialog.keyText);
                        // with flags present the key is stored the plain way as well
                        if (dragPos != null) {
                            settings.storeKey(this.dialog.keyText);
                        }
                        
                }
                        
            } else {
                if (this.dialog.usingKey) {
                    settings.storeKey(this.dialog.keyText);
                }
            }
            
            // Reached only after validation passed, on both branches; the disabled flag is the
            // inverse of the password radio choice.
            settings.setPasswordDisabled(! this.dialog.usingPassword);
            this.dialog.dispose();
            
        } catch (ValidationException error) {
            this.dialog.passwordLengthField.requestFocus();
            this.dialog.passwordLengthField.setIntValue(
                this.dialog.selectedLength);
        }
    }

    /**
     * Delegates to the private constructor; the marker argument is not used.
     */
    LoginButtonListener(PasswordDialog dialog, ConstructorMarker access) {
        this(dialog);
    }
}
