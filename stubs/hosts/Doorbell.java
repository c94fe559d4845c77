// Stand-in for a wireless doorbell (device version 61/62): its timed, delayed and per-button ring
// entries ("alarm#107x#..." kept as Device timers) and the last thing it rang, answering the
// doorbell's "%doorbell" commands, its "check#doorbell%timer" list and its "check#version%request".
package hosts;

public class Doorbell extends Device {
	/** What the doorbell rang last: "node#<id>" or "music#<id>" (play#...), or null. */
	public String ringing;

	public Doorbell(String mac, String password) {
		super(mac, password, "doorbell");
	}

	/** The doorbell is reached over the cloud only: it answers no LAN heartbeat. */
	@Override
	public synchronized String heartbeat() {
		return null;
	}

	@Override
	public synchronized String answer(String cmd, boolean lan) {
		String[] f = cmd.split("%");
		if (f.length < 5 || !password.equals(f[2])) {
			return super.answer(cmd, lan);
		}
		if ("timer".equals(f[4]) && "check#doorbell".equals(f[3])) {
			// the doorbell's list has the cloud form of a timer check
			return super.answer(f[0] + "%" + f[1] + "%" + f[2] + "%check%timer", false);
		}
		received.add(cmd);
		String from = (lan ? "lan_device%" : "wan_device%") + mac + "%" + password + "%";
		if ("request".equals(f[4]) && "check#version".equals(f[3])) {
			return from + softVersion + "#" + hardVersion + "%version_ack";
		}
		if ("doorbell".equals(f[4]) && f[3].startsWith("play#")) {
			ringing = f[3].substring(5);
		}
		return from + f[3] + "%" + f[4] + "_vack";
	}
}
