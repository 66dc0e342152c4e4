/*
 * Plain holder for a name, URL and image string, set and read through final accessors with no
 * checks or defaults beyond null.
 */
package amazon.camera.grid.cam;

public final class ExitPropsBean {

	private String		name;
	private String		url;
	private String		image;

	public final String getName() {
		return this.name;
	}

	public final String getUrl() {
		return this.url;
	}

	public final String getImage() {
		return this.image;
	}

	public final void setName(String value) {
		this.name = value;
	}

	public final void setUrl(String value) {
		this.url = value;
	}

	public final void setImage(String value) {
		this.image = value;
	}
}
