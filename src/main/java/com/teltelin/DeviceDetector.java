/*
 * Identifies the handset and CPU once and caches the results in static fields. The first getter
 * call runs initialize(), which reads the API level and manufacturer through reflection, maps the
 * model string to an index into deviceNames, maps the manufacturer to a numeric code and asks
 * native code for CPU features. Later calls return the cached values. The getters for device
 * index, API level, ARMv7, float support and CPU features also log what they return.
 */
package com.teltelin;

import android.hardware.Camera;

import com.teltelin.logging.LogManager;

import java.lang.reflect.Field;

public class DeviceDetector
{
    /**
     * Set only at the end of initialize(), after every cached field is filled.
     */
    private static boolean initialized = false;
    
    /**
     * Index into deviceNames; 0 means no model rule matched.
     */
    private static int deviceIndex = 0;
    private static int APILevel = 0;
    private static String manufacturer;
    
    /**
     * 100 unless the manufacturer matches one of three names, which give 101 to 103; a null
     * manufacturer leaves it untouched.
     */
    private static int manufacturerRelatedCode = 100;

    /**
     * An entry's position is its device index, so inserting an entry shifts the name logged for
     * every later index that initialize() assigns.
     */
    private static final String[] deviceNames = {
     "Other",
     "Nexus One",
     "HTC Desire",
     "HTC Evo",
     "Motorola Droid",
     "Motorola Milestone",
     "Dell Streak",
     "Sony X10",
     "Toshiba AC100",
     "G1",
     "Samsung Galaxy S",
     "Samsung Galaxy S 2.2",
     "Samsung Galaxy S 2.3",
     "Samsung Galaxy S 4G",
     "Samsung Tab",
     "HTC Hero",
     "LG Ally",
     "Milestone XT720",
     "Samsung Epic",
     "Droid X",
     "Toshiba Folyo",
     "LG 990",
     "Foxconn FCD",
     "My Touch 4G",
     "Nexus S",
     "Sony X10 mini",
     "Ideos S7",
     "Acer liquid",
     "Camangi FM600",
     "Evo SHIFT 4G",
     "Moto-Atrix",
     "Droid bionic",
     "HTC Thunderbolt",
     "HTC Desire S",
     "HTC Incredible S",
     "Samsung Epic 2.2",
     "Motorola Xoom",
     "Samsung Galaxy S II",
     "Rock-Ship C2700",
     "Samsung droid charge",
     "Samsung Infuse 4G",
     "Droid X 2.3"
    };
   
    private static int DEVICE_LG = 21; 
    private static int DEVICE_HUAWEI = 22; 
    private static int DEVICE_HTC_GLACIER = 23; 
            
    static
    {
        // Loading the class loads the native library behind the three JNI methods. If the library
        // cannot be loaded, class initialization fails and no getter can be used.
        System.loadLibrary("device-detector-jni");
    }
    
    private native static boolean isARMv7JNI();
    private native static boolean hasFloatSupportJNI();
    private native static boolean hasNeonSupportJNI();

    private static boolean armv7 = false;

    private static boolean floatSupport = false;
    private static boolean neonSupport = false;
    /**
     * Built by initialize() from the three native flags, with every feature except ARMv7 preceded
     * by a space.
     */
    private static String cpuFeatures = "";

    public static int getDeviceIndex()
    {
        if(false == initialized)
        {
            initialize();
        }

        // Guards the array lookup; an index outside deviceNames is logged by number only.
        if(deviceIndex < deviceNames.length)
        {
            LogManager.logger.info("DeviceDetector: Device is " + deviceNames[deviceIndex] + "(" + deviceIndex + ") Build.MODEL=" + android.os.Build.MODEL );
        }
        else
        {
            LogManager.logger.info("DeviceDetector: Device name is unknown (" + deviceIndex + " Build.MODEL=" + android.os.Build.MODEL);
        }

        return deviceIndex;
    }
        
    public static int getManufacturerId()
    {
        if(false == initialized)
        {
            initialize();
        }
        
        return manufacturerRelatedCode;
    }
    
    public static String getManufacturer()
    {
        if(false == initialized)
        {
            initialize();
        }

        return manufacturer;
    }

    public static int getApiLevel()
    {
        if(false == initialized)
        {
            initialize();
        }

        LogManager.logger.info("DeviceDetector:getAPILevel APILevel=" + APILevel);

        return APILevel;
    }

    public static boolean isARMv7()
    {
        if(false == initialized)
        {
            initialize();
        }

        LogManager.logger.info("DeviceDetector:isARMv7 " + armv7);
        return armv7;
    }

    public static boolean hasFloatSupport()
    {
        if(false == initialized)
        {
            initialize();
        }

        LogManager.logger.info("DeviceDetector:hasFloatSupport " + floatSupport);
        return floatSupport;
    }

    // Space separated list of the detected CPU features
    public static String getCpuFeatures()
    {
        if(false == initialized)
        {
            initialize();
        }

        LogManager.logger.info("DeviceDetector:getCPUFeatures " + cpuFeatures );

        return cpuFeatures;
    }

    
    private static void initialize()
    {
        try
        {
            // Any of the caught exceptions leaves APILevel at 0, which the next step turns into 3.
            Field f = android.os.Build.VERSION.class.getField("SDK_INT");
            APILevel = f.getInt(null);
        }
        catch (SecurityException e) {}
        catch (NoSuchFieldException e) {}
        catch (IllegalArgumentException e) {}
        catch (IllegalAccessException e) {}
        
        
        if(0 == APILevel)
        {
            APILevel = 3;
        }
        
        String modelName = android.os.Build.MODEL;
        manufacturer = "Unknown manufacturer";
        try
        {
            // If the lookup fails, manufacturer keeps "Unknown manufacturer". If the field holds
            // null, manufacturer becomes null and getManufacturer returns null.
            Field f = android.os.Build.class.getField("MANUFACTURER");
            manufacturer = (String) f.get(null);
            if(null != manufacturer)
            {
                manufacturer = manufacturer.toLowerCase();
            }
        }
        catch (SecurityException e) {}
        catch (NoSuchFieldException e) {}
        catch (IllegalArgumentException e) {}
        catch (IllegalAccessException e) {}
        
        
        LogManager.logger.debug("DeviceDetector:initialize API:" + APILevel + " Device=" + android.os.Build.DEVICE + " Product=" + android.os.Build.PRODUCT + " Manufacturer=" +  manufacturer);
        // Empty when the model is null, so the lowercase tests below cannot throw; the first rule
        // already catches a null model.
        String modelNameLowerCase = "";
        if(null != modelName)
        {
            modelNameLowerCase = modelName.toLowerCase();
        }
        
        
        // Rules are tested in order and the first match wins, so a name that contains a shorter
        // one must come first. For example, the contains test giving 33 sits before the one giving
        // 2, whose text it includes. The contains tests are case-sensitive, while the
        // equalsIgnoreCase and lowercase prefix tests are not.
        if(null == modelName || modelName.length() == 0)
        {
            deviceIndex = 0;
        }
        else if(modelName.equalsIgnoreCase("Nexus One"))
        {
            deviceIndex = 1;
        }
        else if(modelName.contains("HTC Desire S"))
        {
            deviceIndex = 33;
        }
        else if(modelName.contains("HTC Desire"))
        {
            deviceIndex = 2;
        }
        else if(modelName.equalsIgnoreCase("Droid") || modelName.equalsIgnoreCase("A855") )
        {
            deviceIndex = 4;
        }
        else if(modelName.equalsIgnoreCase("Milestone") || modelName.equalsIgnoreCase("A853") )
        {
            deviceIndex = 5;
        }
        else if(modelName.equalsIgnoreCase("X10i") || modelName.equalsIgnoreCase("SO-01B") || modelName.equalsIgnoreCase("X10A") )
        {
            deviceIndex = 7;
        }
        else if(modelName.equalsIgnoreCase("Nexus S") )
        {
            // Nexus S
            deviceIndex = 24;
        }
        else if(modelName.equalsIgnoreCase("TOSHIBA_AC_AND_AZ"))
        {
            // Toshiba AC100
            deviceIndex = 8;
        }
        else if(modelName.equalsIgnoreCase("GT-I9000") || modelName.equalsIgnoreCase("SHW-M110S") || modelName.equalsIgnoreCase("GT-I9000m") || modelName.equalsIgnoreCase("GT-I9000b") || modelNameLowerCase.startsWith("gt-i900") )
        {
            // Samsung GS
            if(APILevel == 8) // FroYo
            {
                // API level splits this family: level 8 gives 11, above 8 gives 12, and below 8
                // gives 10, including the fallback level 3.
                deviceIndex = 11;
            }
            else if(APILevel > 8)
            {
                deviceIndex = 12;
            }
            else
            {
                deviceIndex = 10;
            }
        }
        else if(modelNameLowerCase.startsWith("gt-i910") || modelNameLowerCase.startsWith("shw-m250"))
        {
            deviceIndex = 37;
        }
        else if(modelNameLowerCase.startsWith("sgh-i997"))
        {
            deviceIndex = 40;
        }
        else if(modelName.equalsIgnoreCase("SGH-T959V"))
        {
        	// Samsung Galaxy S 4G
            deviceIndex = 13;
        }
        else if(modelName.equalsIgnoreCase("SPH-D700"))
        {
            // Exactly level 8 gives 35; every other level, higher or lower, gives 18.
            if(APILevel == 8)
            {
                deviceIndex = 35;
            }
            else
            {
                deviceIndex = 18;
            }
        }
        else if(modelName.equalsIgnoreCase("SCH-I800") || modelName.equalsIgnoreCase("GT-P1000") || modelName.equalsIgnoreCase("GT-P1000L")|| modelName.equalsIgnoreCase("GT-P1000M")|| modelName.equalsIgnoreCase("SHW-M180S")|| modelName.equalsIgnoreCase("SGH-I987")|| modelName.equalsIgnoreCase("SPH-P100")|| modelName.equalsIgnoreCase("GT-P1010") || modelName.equalsIgnoreCase("SC-01C") || modelName.equalsIgnoreCase("SGH-t849") || modelNameLowerCase.startsWith("gt-p1000") || modelNameLowerCase.startsWith("shw-m180") )
        {
        	// Samsung Tab
            deviceIndex = 14;
        }
        else if(modelName.equalsIgnoreCase("T-MobileG1") || modelName.equalsIgnoreCase("HTCDream"))
        {
            // G1
            deviceIndex = 9;
        }
        else if(modelName.equalsIgnoreCase("SCH-I510"))
        {
            // Samsung Droid Charge
            deviceIndex = 39;
        }
        else if(modelName.equalsIgnoreCase("HTC Hero"))
        {
            deviceIndex = 15;
        }
        else if(modelName.equalsIgnoreCase("Ally"))
        {
            // LG Ally
            deviceIndex = 16;
        }
        else if(modelName.equalsIgnoreCase("droidx"))
        {
        	// Droid X
            if(APILevel > 8)
            {
                // Gingerbread
                deviceIndex = 41;
            }
            else
            {
                //Froyo
                deviceIndex = 19;
            }
        }
        else if(modelName.equalsIgnoreCase("Milestone XT720"))
        {
            deviceIndex = 17;
        }
        else if(modelName.equalsIgnoreCase("PC36100") )
        {
            // HTC Evo
            deviceIndex = 3;
        }
        else if(modelName.equalsIgnoreCase("PG06100") )
        {
            // HTC Evo Shift
            deviceIndex = 29;
        }
        else if(modelName.equalsIgnoreCase("TOSHIBA_FOLIO_AND_A"))
        {
            // Toshiba Folio
            deviceIndex = 20;
        }
        else if( modelName.equalsIgnoreCase("LG-P990") 
        		|| modelName.equalsIgnoreCase("LG-P999") 
        		|| modelNameLowerCase.contains("vs910"))
        {
            deviceIndex = DEVICE_LG;
        }
        else if(modelName.equalsIgnoreCase("HTC Glacier"))
        {
            // HTC Glacier
            deviceIndex = DEVICE_HTC_GLACIER;
        }
        else if(modelName.equalsIgnoreCase("ViewPad7") || modelName.equalsIgnoreCase("FIH-FB0") || modelName.equalsIgnoreCase("V-T100") || modelName.equalsIgnoreCase("HUAWEI-U9000"))
        {
            deviceIndex = DEVICE_HUAWEI;
        }
        else if(modelName.equalsIgnoreCase("E10i"))
        {
            deviceIndex = 25;
        }
        else if(modelName.equalsIgnoreCase("liquid"))
        {
            deviceIndex = 27;
        }
        else if(modelName.equalsIgnoreCase("Ideos S7") || modelName.equalsIgnoreCase("IDEOS Slim") || modelName.equalsIgnoreCase("IDEOS S7 slim"))
        {
            deviceIndex = 26;
        }
        else if(modelName.equalsIgnoreCase("Camangi-FM600"))
        {
            deviceIndex = 28;
        }
        else if(modelName.toLowerCase().startsWith("mb860"))
        {
            deviceIndex = 30;
        }
        else if(modelName.toLowerCase().startsWith("xt865"))
        {
            // Droid Bionic
            deviceIndex = 31;
        }
        else if(modelName.toLowerCase().contains("streak"))
        {
            // Dell Streak
            deviceIndex = 6;
        }
        else if(modelName.toLowerCase().startsWith("adr6400"))
        {
            // HTC Thunderbolt
            deviceIndex = 32;
        }
        else if(modelName.contains("HTC Incredible S") || modelName.toLowerCase().startsWith("adr6350"))
        {
            deviceIndex = 34;
        }
        else if(modelName.toLowerCase().startsWith("xoom") )
        {
            deviceIndex = 36;
        }
        else if(modelName.equalsIgnoreCase("Cruz C2700") || modelName.equalsIgnoreCase("Cruz L47") || modelName.equalsIgnoreCase("Cruz PS47") || modelName.equalsIgnoreCase("viewpad7x"))
        {
            deviceIndex = 38;
        }
        else if(0 == deviceIndex)
        {
            // Dells phones dont report themselves in any specific way,
            // so we will have to introspect into the Camera Class to find the Dell method
            try
            {
                java.lang.reflect.Method [] meths = Camera.class.getMethods();
                // The loop does not stop at a match; each match only logs and sets the same index,
                // 6.
                for(int i = 0; i < meths.length; ++i)
                {
                    if(meths[i].getName().equals("DualCameraSwitch"))
                    {
                        LogManager.logger.info("DeviceDetector:  Found Method " + meths[i].getName() + " in Camera Class");
                        deviceIndex = 6;
                    }
                }
            }
            catch(Throwable t)
            {
            	t.printStackTrace();
                LogManager.logger.info("DeviceDetector: Failed to load Dell Streak front facing camera class");
            }
        }
        
        
        // A null manufacturer skips this block, so the code keeps its earlier value, 100 on the
        // first run.
        if(null != manufacturer)
        {
            if(manufacturer.equalsIgnoreCase("samsung"))
            {
                manufacturerRelatedCode = 101;
            }
            else if(manufacturer.equalsIgnoreCase("htc"))
            {
                manufacturerRelatedCode = 102;
            }
            else if(manufacturer.equalsIgnoreCase("motorola"))
            {
                manufacturerRelatedCode = 103;
            }
            else
            {
                manufacturerRelatedCode = 100;
            }
        }
        
        // These native probes need the library loaded in the static block.
        armv7 = isARMv7JNI();
        floatSupport = hasFloatSupportJNI();
        neonSupport = hasNeonSupportJNI();
        
        cpuFeatures = "";

        // Example: all three flags true give "ARMv7 vfpv3 neon", float support alone gives "
        // vfpv3" with its leading space, and no flags give an empty string.
        if( armv7 )
        {
        	cpuFeatures += "ARMv7";
        }
        
        if( floatSupport )
        {
        	cpuFeatures += " vfpv3";
        }
        
        if (neonSupport) 
        {
        	cpuFeatures += " neon";
        }
        
        // If initialize() throws before this line, the next getter call runs it again.
        initialized = true;
    }
}
