/*
 * Empty abstract base over SceneActor, extended by Bomb, Enemy, Npc and TalkNpc.
 */
package unnamed;

public abstract class Actor extends SceneActor {}
