package ui;

/**
 * A member's id and name.
 */
public class MemberRelation {
    public final String memberId;
    public final String name;

    public MemberRelation(String memberId, String name) {
        this.memberId = memberId;
        this.name = name;
    }
}
