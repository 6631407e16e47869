package com.teltelin.ui;

import com.teltelin.Application;
import com.teltelin.ServiceId;
import com.teltelin.playgrounds.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final
class PhoneValidator {

    private static CharPredicate simpleValidator = new CharacterPredicate();

    private static CharPredicate strictValidator = new CharacterFilter();

    private static CharPredicate characterValidator = new CharacterPredicatePair (
		    simpleValidator,
		    strictValidator);


    /**
     * Validates username.
     *
     * @param id user id
     *
     * @return error message if id does not pass validation, otherwise
     * 'null'
     */
    public static String validateUserId(String id, ServiceId serviceId) {
        // Returns null when the id is valid. Otherwise it returns the first failing rule's
        // message, checked in this order: empty, characters, then length.
        String result = null;

		if (id == null || id.length() == 0) {
		    result = "User-ID must not be empty.";
		}
		else if (!UiHelper.isAllLetters(id)) {
            result = "User-ID contains invalid characters.";
		} else {
			// SIP ids allow up to 30 characters and all other services up to 50. An id of 40
			// characters therefore fails for SIP and passes for the others.
			int maxSize = 30;
			if(serviceId == ServiceId.ESIPServiceId){
				maxSize = 30;
			}
			else{
				maxSize = 50;
			}
			if (id.length() > maxSize) {
				result = "User-ID must be " + maxSize + " characters or shorter.";
			}
		}

		return result;
    }


    /**
     * Validates password.
     *
     * @param password password to validate
     *
     * @return error message if password does not pass validation, otherwise
     * 'null'
     */
    public static String validatePassword(String password) {
        String result = null;

        // Rules are checked in order: non-empty, the UiHelper.isAllLetters check, then at most 18
        // characters.
        if (password == null || password.length() == 0) {
            result = "Password must not be empty.";
        }
        else if (!UiHelper.isAllLetters(password)) {
            result = "Password contains invalid characters.";
        }
		else if (password.length() > 18) {
            result = "Password must be 18 characters or shorter.";
        }

        return result;
    }


    /**
     * Validates nickname.
     *
     * @param nick nickname to validate
     *
     * @return error message if nickname does not pass validation, otherwise
     * 'null'
     */
    public static String validateNickname(String nick) {
        String result = null;
		int maxLength = 50;

        // nick must not be null, because length() on null throws NullPointerException. Length is
        // never negative, so an empty string always gets the first message.
        if (nick.length() <= 0) {
            result = (nick.length() == 0) ? "You must choose a nickname." :
                    ("Nickname must contain at least 1 characters.");
        }
        else if (nick.length() > maxLength) {
            // Limit is 50 characters, so a string of length 51 is the shortest that fails.
            result = "Nickname is too long - must contain up to 50 characters.";
        }

        return result;
    }

    /**
     * Validates name.
     *
     * @param name name to validate
     *
     * @return error message if name does not pass validation, otherwise
     * 'null'
     */
    public static String validateName(String name) {
        String result = null;
		int maxLength = 50;

        // name must not be null. The rules match validateNickname, except that the empty-string
        // message differs.
        if (name.length() <= 0) {
            result = (name.length() == 0) ? "Please enter your name." :
                    ("Nickname must contain at least 1 characters.");
        }
        else if (name.length() > maxLength) {
            result = "Nickname is too long - must contain up to 50 characters.";
        }

        return result;
    }


    /**
     * Validates phone number.
     *
     * @param phoneNumber phone number to validate
     *
     * @return error message if phone number does not pass validation, otherwise
     * 'null'
     */
    public static String validatePhoneNumber(String phoneNumber) {
        String result;

        // An empty string passes because the loop never runs. Character.isDigit also accepts
        // digits from non-Latin scripts, not just 0-9.
        for (int i = 0; i < phoneNumber.length(); ++i) {
            char c = phoneNumber.charAt(i);

            if (!Character.isDigit(c)) {
                // The message comes from the app resources, so Application must already be
                // initialised.
                result = Application.getInstance().getAppContext().getResources().getString(R.string.error_phone_number);
                return result;
            }
        }

        return null;
    }


    /**
     * Validates email.
     *
     * @param email e-mail to validate
     *
     * @return error message if e-mail does not pass validation, otherwise
     * 'null'
     */
    public static String validateEmail(String email) {
        String result = null;

        if (email.length() != 0) {
            String expression =
                "^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";

            Pattern pattern = Pattern.compile(expression);

            Matcher m = pattern.matcher(email);
            if (!m.matches()) {
                result = "Email has invalid format.";
            }
        }

        return result;
    }


    /**
     * Validates username format.
     *
     * @param id username to validate
     *
     * @return error message if username does not pass validation, otherwise
     * 'null'
     */
    public static String validateUserIdFormat(String id) {
        String result = null;

        // Length must be 4 to 15. The first character must pass startsWithLetter and the rest must
        // pass isValidUsername. Every failure except an empty id shares one message.
        if (id.length() < 4) {
            result = (id.length() == 0) ? "You must choose a User-ID." :
                "User-ID must start with a letter and contain only letters or " +
                "numbers, 4-15 characters.";
        }
        else if (id.length() > 15) {
            result =
                "User-ID must start with a letter and contain only letters or " +
                "numbers, 4-15 characters.";
        }
        else {
            if (!UiHelper.startsWithLetter(id)) {
                result =
                    "User-ID must start with a letter and contain only letters or " +
                    "numbers, 4-15 characters.";
            }
            else if (!UiHelper.isValidUsername(id.substring(1))) {
                result =
                    "User-ID must start with a letter and contain only letters or " +
                    "numbers, 4-15 characters.";
            }
        }

        return result;
    }

    public static String validateUserIdCharacters(String id){
        String result = null;

    	// Length must be 1 to 38, and every character must pass characterValidator. The loop stops
    	// at the first rejected character.
    	if (id.length() <= 0) {
            result = (id.length() == 0) ? "You must choose a User-ID." :
                    "User-ID must contain only letters or " +
                    "numbers, 1-38 characters.";
    		return result;
    	}

        if (id.length() > 38) {
            result =
                "User-ID must contain only letters or " +
                "numbers, 1-38 characters.";
            return result;
        }

        for (char ch : id.toCharArray()) {
        	// ch is a char and is boxed to Character, because CharPredicate.accept takes an
        	// Object.
        	if (!characterValidator.accept(ch)) {
                result =
                "User-ID must contain only letters or " +
                "numbers, 1-38 characters.";
        		break;
        	}
    	}
    	return result;
	}

    /**
     * Validates password. In this version it can contain only letters or numbers between 4 to 50 characters
     * @param password
     * @return error message if password does not pass validation, otherwise
     * 'null'
     */
    public static String validateAlphanumericPassword(String password) {
        String result = null;

        // The length must be 4 to 50. The upper bound is checked only after the content passes
        // isValidUsername, and every failure except an empty password gets the same message.
        if (password.length() < 4) {
            result = (password.length() == 0) ? "You must choose a password." :
                "Password can contain only letters or numbers, 4-50 characters.";
        } else if(UiHelper.isValidUsername(password)){
	        if (password.length() > 50) {
	            result =  "Password can contain only letters or numbers, 4-50 characters.";
	    	}
        }
        else {
            result =  "Password can contain only letters or numbers, 4-50 characters.";
    	}

	    return result;
	}


    /**
     * Validates password. In this version it can contain only letters or numbers between 4 to 15 characters
     * @param password
     * @return error message if password does not pass validation, otherwise
     * 'null'
     */
    public static String validateShortAlphanumericPassword(String password) {
        String result = null;

        // Same rules as validateAlphanumericPassword, but the upper bound is 15 characters.
        if (password.length() < 4) {
            result = (password.length() == 0) ? "You must choose a password." :
                "Password can contain only letters or numbers, 4-15 characters.";
        } else if(UiHelper.isValidUsername(password)){
	        if (password.length() > 15) {
	            result =  "Password can contain only letters or numbers, 4-15 characters.";
	    	}
        }
        else {
            result =  "Password can contain only letters or numbers, 4-15 characters.";
    	}

	    return result;
	}
}
