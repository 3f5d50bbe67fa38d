/*
 * The settings option lists under the short names the settings page list (SettingsFactory) uses:
 * each is the AudioRigOptions of variant (letter index - 2).
 */
package app.ui3;

public final class S1_2 {
    public static final AudioRigOptions e = AudioRigOptions.bandProfiles;
    public static final AudioRigOptions f = AudioRigOptions.usbSerialPorts;
    public static final AudioRigOptions g = AudioRigOptions.inputChannelModes;
    public static final AudioRigOptions h = AudioRigOptions.inputDevices;
    public static final AudioRigOptions i = AudioRigOptions.phoneAudioOutputs;
    public static final AudioRigOptions j = AudioRigOptions.outputChannelModes;
    public static final AudioRigOptions k = AudioRigOptions.outputDevices;
    public static final AudioRigOptions l = AudioRigOptions.notificationSounds;
    public static final AudioRigOptions m = AudioRigOptions.rigModels;
    public static final AudioRigOptions n = AudioRigOptions.audioDevices;
    public static final AudioRigOptions i_2 = i;
}
