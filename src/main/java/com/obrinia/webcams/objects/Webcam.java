package com.obrinia.webcams.objects;

/**
 * Une webcam du site : son nom, la date de la dernière image, l'adresse de l'image ou du flux,
 * l'aperçu et sa position sur le plan (-100 quand elle n'en a pas).
 */
public class Webcam {
    private String nom;
    private String date;
    private String url;
    private String preview;
    private int x;
    private int y;

    public Webcam(String nom, String date, String url, String preview, int x, int y) {
        this.nom = nom;
        this.date = date;
        this.url = url;
        this.preview = preview;
        this.x = x;
        this.y = y;
    }

    public String getNom() {
        return nom;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "Webcam{nom=" + nom + ", date=" + date + ", url=" + url + ", preview=" + preview + ", x=" + x + ", y=" + y + "}";
    }
}
