package com.elritra.himnario;

/**
 * One hymn of the table canciones: its number, title and lyrics (in <p> and <br/> markup).
 */
public class Cancion {
    /**
     * The hymn number shown in the list, not its position: row 11 holds number 12.
     */
    private int id;
    private String titulo;
    private String letra;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getLetra() {
        return letra;
    }

    public void setLetra(String letra) {
        this.letra = letra;
    }
}
