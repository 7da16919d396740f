package admob.corona.velvelor;

import velvelor.helperlib.Logger;

/**
 * Holds one shared Logger, so every wrapper instance writes through the same DebugLog flag.
 */
public class AdmobHelper
{
    // **************** DEBUG *******************************

    // Central DebugLog controlled Logger for use in entire library
    public static Logger Log = new Logger();
}
