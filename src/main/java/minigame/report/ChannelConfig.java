package minigame.report;

public class ChannelConfig extends ChannelGate {
    public String channel = "default";
    public boolean enabled = false;

    @Override
    public boolean isEnabled() {
        // Both the flag and a channel beginning with "gdt" are required; the prefix match is
        // case-sensitive.
        return this.channel.startsWith("gdt") && this.enabled;
    }


    public final boolean isKnownPlatform(String str) {
        return str.startsWith("tt") || str.startsWith("csj") || str.startsWith("dy");
    }
}
