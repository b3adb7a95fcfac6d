package nl.telberia.europedefense.login;

public final class R {
    private R(){}
}
