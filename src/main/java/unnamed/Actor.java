package unnamed;

public abstract class Actor extends Actor4 {}
