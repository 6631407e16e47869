/*
 * Static UI helpers: character and string checks for input, enabling views and hiding the
 * keyboard, and lookups from service ids, phone type codes and status indexes to icons or labels.
 * Status icons are cached lazily: the first cachedStatusDrawable call loads every status drawable
 * into four arrays, and later calls only index into them. Service icons come back as resource ids,
 * while status icons come back as shared Drawable objects.
 */
package com.teltelin.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.teltelin.Application;
import com.teltelin.ServiceEntry;
import com.teltelin.ServiceId;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

public final class UiHelper {
    public static boolean isDigitChar(char ch) {
        return Character.isDigit(ch);
    }

    public static boolean isLetterChar(char ch) {
        return Character.isLetter(ch);
    }

    /**
     * Returns false at the first char whose code is 128 or above, so digits, spaces and
     * punctuation all pass; an empty string returns true.
     */
    public static boolean isAllLetters(String s) {
        boolean retVal = true;

        for (int i = 0; i < s.length(); ++i) {
            char curChar = s.charAt(i);
            if (!isAsciiCode(curChar)) {
                retVal = false;
                break;
            }
        }

        return retVal;
    }

    /**
     * Applies the same enabled state to every view in order; a null array or element throws
     * NullPointerException.
     */
    public static void setViewsEnabled(boolean enabled, View[] views) {
        for (View view : views)
            view.setEnabled(enabled);
    }

    /**
     * Returns null when every char is a digit, including for an empty string; otherwise returns
     * the localized error_phone_number text, so "12a" gives the error.
     */
    public static String phoneNumberError(String phone) {
        String retError = null;

        for (int i = 0; i < phone.length(); ++i) {
            if (!Character.isDigit(phone.charAt(i))) {
                retError = Application.getInstance().getAppContext().getResources()
                        .getString(R.string.error_phone_number);
                break;
            }
        }

        return retError;
    }

    /**
     * Empty input is checked first because charAt(0) would throw on it.
     */
    public static boolean startsWithLetter(String str) {
        if (str.length() == 0)
            return false;
        else
            return Character.isLetter(str.charAt(0));
    }

    /**
     * Codes 0 to 127 count as ASCII; char arguments widen to int.
     */
    private static boolean isAsciiCode(int code) {
        return (code < 128);
    }

    /**
     * Fails on the first char that is not ASCII or not a letter or digit, so "user42" passes and
     * "user_42" fails; an empty string passes.
     */
    public static boolean isValidUsername(String str) {
        boolean retVal = true;
        char curChar = 0;
        for (int i = 0; i < str.length(); ++i) {
            curChar = str.charAt(i);
            if (!isAsciiCode(curChar)) {
                retVal = false;
                break;
            }

            if (!Character.isLetterOrDigit(curChar)) {
                retVal = false;
                break;
            }

            boolean isNonPrintableChar = ((curChar < 32) || (curChar == 127));
            if (isNonPrintableChar) {
                retVal = false;
                break;
            }

            boolean isSpaceChar = (curChar == ' ');
            if (isSpaceChar) {
                retVal = false;
                break;
            }
        }

        return retVal;
    }

    public static int serviceIconForContact(ServiceEntry user,
                                            IconSize size) {
        // Passes the contact's service id as its byte code to serviceIcon.
        return serviceIcon(user.getServiceId().toByte(), size);
    }

    /**
     * Returns service icon identifier for the specified service id
     */
    public static int serviceIcon(int serviceId, IconSize size) {
        // -1 marks an id that has no icon; it is not a valid resource id.
        int serviceImage = -1;
        // The int is narrowed to a byte before the lookup, so only its low 8 bits count; 257 is
        // looked up as 1.
        final ServiceId id = ServiceId.fromCode((byte) serviceId);

        switch (id) {
            // These three ids share one 26x26 icon whatever size is requested.
            case EFastVideoConf:
            case EOFServiceId:
            case EOFEchoServiceId:
                serviceImage = R.drawable.teltelin_26x26;
                break;
            case ESkype:
                // Any size other than Size26x26 selects the 32x32 list icon.
                serviceImage = (size == IconSize.Size26x26) ? R.drawable.skype_26x26
                        : R.drawable.list_skype_32x32;
                break;
            case EGoogleTalk:
                serviceImage = (size == IconSize.Size26x26) ? R.drawable.gtalk_26x26
                        : R.drawable.list_gtalk_32x32;
                break;
            case EMsnMsgr:
                serviceImage = (size == IconSize.Size26x26) ? R.drawable.msn_26x26
                        : R.drawable.list_msn_32x32;
                break;
            case ESIPServiceId:
                serviceImage = (size == IconSize.Size26x26) ? R.drawable.sip_26x26
                        : R.drawable.list_sip_32x32;
                break;
            case EICQServiceId:
                serviceImage = (size == IconSize.Size26x26) ? R.drawable.icq_26x26
                        : R.drawable.list_icq_32x32;
                break;
            case EFBChat:
                serviceImage = (size == IconSize.Size26x26) ? R.drawable.facebook_26x26
                        : R.drawable.list_facebook_32x32;
                break;
            case ETwitterServiceId:
                serviceImage = (size == IconSize.Size26x26) ? R.drawable.twitter_26x26
                        : R.drawable.list_twitter_32x32;
                break;
            case EYahooServiceId:
                serviceImage = (size == IconSize.Size26x26) ? R.drawable.yahoo_26x26
                        : R.drawable.list_yahoo_32x32;
                break;
            case EAIMServiceId:
                serviceImage = (size == IconSize.Size26x26) ? R.drawable.aim_26x26
                        : R.drawable.list_aim_32x32;
                break;
            default:
                // Unknown ids are logged with their name and code, and the method returns -1.
                LogManager.logger.warn("ERROR!: Service Icon Unknown : name = "
                        + id + " id = " + id.toByte());
                serviceImage = -1;
                break;
        }

        return serviceImage;
    }

    /**
     * Return string constant associated with the specified phone type
     */
    public static String phoneTypeName(int phoneType) {
        // Codes 0 to 7 map to fixed English labels; any other code is logged and gives "NA".
        String retName = "";

        switch (phoneType) {
            case 0:
                retName = "Custom";
                break;
            case 1:
                retName = "Home";
                break;
            case 2:
                retName = "Mobile";
                break;
            case 3:
                retName = "Work";
                break;
            case 4:
                retName = "Work fax";
                break;
            case 5:
                retName = "Home fax";
                break;
            case 6:
                retName = "Pager";
                break;
            case 7:
                retName = "Other";
                break;
            default:
                LogManager.logger.warn("Error!: phoneType = " + phoneType);
                retName = "NA";
        }

        return retName;
    }
/**
 * The four status tables have the same layout of 10 entries, so one index picks the matching icon
 * in each. Indexes 0 and 1 share the online image, 3 and 6 the do-not-disturb image, 4 and 5
 * offline, and 7 and 8 in-call; the last entry is the same 32-pixel contact image in all four
 * tables.
 */
private static final int[] statusIcons20 = new int[]{R.drawable.online_20, R.drawable.online_20,R.drawable.away_20,R.drawable.dnd_20,
            R.drawable.offline_20,
            R.drawable.offline_20,
            R.drawable.dnd_20,
            R.drawable.incall_20,
            R.drawable.incall_20,
            R.drawable.contact_mobile_32,
    } ;

    private static final int[] statusIcons32 = new int[]{R.drawable.online_32, R.drawable.online_32,R.drawable.away_32,R.drawable.dnd_32,
            R.drawable.ofline_32,
            R.drawable.ofline_32,
            R.drawable.dnd_32,
            R.drawable.incall_32,
            R.drawable.incall_32,
            R.drawable.contact_mobile_32,
    };
    private static final int[] statusChatIcons20 = new int[]{R.drawable.online_chat_20, R.drawable.online_chat_20,R.drawable.away_chat_20,R.drawable.dnd_chat_20,
            R.drawable.offline_chat_20,
            R.drawable.offline_chat_20,
            R.drawable.dnd_chat_20,
            R.drawable.incall_chat_20,
            R.drawable.incall_chat_20,
            R.drawable.contact_mobile_32,
    };
    private static final int[] statusChatIcons32 = new int[]{R.drawable.online_chat_32, R.drawable.online_chat_32,R.drawable.away_chat_32,R.drawable.dnd_chat_32,
            R.drawable.ofline_chat_32,
            R.drawable.ofline_chat_32,
            R.drawable.dnd_chat_32,
            R.drawable.incall_chat_32,
            R.drawable.incall_chat_32,
            R.drawable.contact_mobile_32
    };
    /**
     * Each cache array is sized from its id table, so once loaded, entry i holds the drawable for
     * id i.
     */
    private static final Drawable[] drawables20 = new Drawable[statusIcons20.length];
    private static final Drawable[] drawables32 = new Drawable[statusIcons32.length];
    private static final Drawable[] chatDrawables20 = new Drawable[statusChatIcons20.length];
    private static final Drawable[] chatDrawables32 = new Drawable[statusChatIcons32.length];
    /**
     * Set only after all four caches have been filled.
     */
    private static boolean imagesLoaded = false;

    /**
     * The first call loads all 40 drawables and logs how long that took. Every later call returns
     * the same Drawable objects, so a change made to one of them (bounds or alpha, for example) is
     * seen wherever that icon is used.
     */
    public static Drawable cachedStatusDrawable(int index, IconSize size,
                                                boolean isChatIcon) {
        if (!imagesLoaded) {
            long t0 = System.currentTimeMillis();
            Resources res = Application.getInstance().getAppContext()
                    .getResources();
            for (int i = 0; i < statusIcons20.length; ++i) {
                drawables20[i] = res.getDrawable(statusIcons20[i]);
            }

            for (int i = 0; i < statusIcons32.length; ++i) {
                drawables32[i] = res.getDrawable(statusIcons32[i]);
            }

            for (int i = 0; i < statusChatIcons20.length; ++i) {
                chatDrawables20[i] = res.getDrawable(statusChatIcons20[i]);
            }

            for (int i = 0; i < statusChatIcons32.length; ++i) {
                chatDrawables32[i] = res.getDrawable(statusChatIcons32[i]);
            }

            long t1 = System.currentTimeMillis();
            LogManager.logger.debug("Loading images cache took " + (t1 - t0)
                    + " ms.");
            imagesLoaded = true;
        }

        // Only Size20x20 selects the 20-pixel arrays; any other size, including Size26x26, gets
        // the 32-pixel ones. An index outside 0..9 throws ArrayIndexOutOfBoundsException.
        Drawable[] icons = isChatIcon ? (size == IconSize.Size20x20 ? chatDrawables20
                : chatDrawables32)
                : (size == IconSize.Size20x20 ? drawables20 : drawables32);
        return icons[index];
    }

    public static void hideKeyboardFor(InputMethodManager mgr, View[] views) {
        // Each view's own window token is passed with flags 0.
        for (View view : views)
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Keeps only digits and '+' in their original order, wherever they appear: "+1 (23) 45-6"
     * gives "+123456" and "a+b+1" gives "++1". Character.isDigit also accepts non-ASCII digits.
     */
    public static String extractDialable(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (Character.isDigit(c) || (c == '+')) {
                b.append(c);
            }
        }

        return b.toString();
    }
}
