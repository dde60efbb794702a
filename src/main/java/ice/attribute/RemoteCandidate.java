package ice.attribute;

import app.media.IntText;
import app.media.Messages;
import app.media.Parsers;
import app.media.StringBuilders;

public class RemoteCandidate {
	private int componentId;
	private String address;
	private int port;

	public RemoteCandidate(int componentId, String address, int port) {
		if (address == null) {
			throw new RuntimeException(new Exception("connectionAddress cannot be null."));
		}
		this.setComponentId(componentId);
		this.setAddress(address);
		this.setPort(port);
	}

	public static RemoteCandidate parse(String text) {
		String[] words = Messages.split(text, new char[] {});
		int componentId = Parsers.parseInt(words[0]);
		String address = words[1];
		int port = Parsers.parseInt(words[2]);
		return new RemoteCandidate(componentId, address, port);
	}

	private void setComponentId(int componentId) {
		this.componentId = componentId;
	}

	private void setAddress(String address) {
		this.address = address;
	}

	private void setPort(int port) {
		this.port = port;
	}

	public int getComponentId() {
		return componentId;
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		StringBuilders.append(builder, IntText.toText(this.getComponentId()));
		StringBuilders.append(builder, " ");
		StringBuilders.append(builder, this.getAddress());
		StringBuilders.append(builder, " ");
		StringBuilders.append(builder, IntText.toText(this.getPort()));
		return builder.toString();
	}
}
