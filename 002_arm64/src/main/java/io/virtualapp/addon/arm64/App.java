package io.virtualapp.addon.arm64;

import com.lody.virtual.DelegateApplication64Bit;

public class App extends DelegateApplication64Bit {

    @Override
    protected String get32BitPackageName() {
        // Same value as BuildConfig.PACKAGE_NAME_32BIT; change both together.
        return "com.briberix.stealthassistant";
    }

}
