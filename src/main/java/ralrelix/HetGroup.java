/*
 * Holds a het group's name and its description, to which appendHetDescription adds text directly
 * with no separator.
 */
package ralrelix;

public class HetGroup {
	
	private String hetDescription = null;
	private String hetName = null;
	
	HetGroup (String hetName, String hetDescription) {
		this.hetName = hetName;
		this.hetDescription = hetDescription;
	}
	public void appendHetDescription(String description) {
		hetDescription += description;
	}
	public String getHetDescription() {
		return hetDescription;
	}
	public String getHetName() {
		return hetName;
	}
	public Object getObject() {
		return this;
	}
}
