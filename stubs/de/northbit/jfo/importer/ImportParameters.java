package de.northbit.jfo.importer;

import de.northbit.jfo.env.FontMapper;

/**
 * Stand-in for the import parameters of the proprietary JFO library de.northbit: the font
 * mapper and the directory of the images an imported document refers to.
 */
public class ImportParameters {

    private String imagePath;
    private FontMapper fontMapper;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public FontMapper getFontMapper() {
        return fontMapper;
    }

    public void setFontMapper(FontMapper fontMapper) {
        this.fontMapper = fontMapper;
    }
}
