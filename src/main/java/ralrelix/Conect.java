/*
 * Holds two atoms joined by a connection, kept in the order given.
 */
package ralrelix;

class Conect {
	
	private Atom atom1 = null;
	private Atom atom2 = null;
	
	public Conect(Atom at1, Atom at2) {
		this.atom1 = at1;
		this.atom2 = at2;
	}
	public Atom getAtom1() {
		return atom1;
	}
	public Atom getAtom2() {
		return atom2;
	}
	public Object getObject() {
		return this;
	}
}
