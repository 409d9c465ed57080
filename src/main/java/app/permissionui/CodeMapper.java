/*
 * Translates a business function code into the code reported to the server when Flags.defaultTrue
 * is set, and otherwise returns it unchanged. Example: 150 becomes 155, 251 becomes 10 and 1
 * becomes 19, while unlisted codes pass through.
 */
package app.permissionui;

import app.config.Flags;

/**
 * 服务业务代码重映射
 */
public class CodeMapper {

    public static int mapCode(int mCode) {
        if(!Flags.defaultTrue){
            return mCode;
        }
        int code = mCode;
        if (code == 150
                || code == 151)
            return code + 5;
        if (code == 251)
            return 10;
        if (code == 250)
            return 26;
        if (code == 300)
            return 5;
        if (code == 200)
            return 7;
        if (code == 1)
            return 19;
        return code;
    }
}
