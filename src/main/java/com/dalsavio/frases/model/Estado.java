package com.dalsavio.frases.model;

/**
 * One phrase of the Joke table: its id, its text and whether it is a favourite.
 */
public class Estado {

    private int id;
    private String estado;
    private boolean favorito;

    public Estado() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public boolean isFavorito() {
        return favorito;
    }

    public void setFavorito(boolean favorito) {
        this.favorito = favorito;
    }
}
