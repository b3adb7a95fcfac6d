package nl.telberia.europedefense.updater;

public final class R {
    private R() {}

    public static final class xml {
        public static int updater_paths = 0x7f100000;
        private xml() {}
    }
}
